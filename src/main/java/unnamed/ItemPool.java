/*
 * Keeps one list of live particles and adds new ones only while the list is under a cap that
 * depends on zoom, effect settings, training state and particle type. updateParticles and
 * renderParticles walk the same list each frame, and paused stops drawing but not updating.
 */
package unnamed;

public final class ItemPool{
    public NamedList particles=new NamedList("smokes");
    public boolean paused = false;
    public final void spawnParticle(float x, float y, byte type){
        // Types 7, 13, 19 and 21 use this limit, and every other type a fixed 30. Example: at zoom
        // level 1, type 13 stops at 10 particles, while type 7 stays at 300 even with effects off.
        int limit = 300;
        if(Canvas2D.zoomLevel == 1){
            limit = 10;
        }
        if (Background.noEffects) {
            limit = 5;
        }
        if(type == 7){
            limit = 300;
        }
        if(this.particles.size() < (type == 7 || type == 13 || type == 19 || type == 21 ? limit: 30)){
            // Type 4 is added only when MathUtil.randInt(2) returns 0.
            if(type == 4){
                if(MathUtil.randInt( 2) == 0){
                    this.particles.addElement(new Particle(x, y, type));
                    return;
                }
            }else{
                this.particles.addElement(new Particle(x, y, type));
            }
        }
    }
    
    public final void addParticle(int x, int y, int dirX, int dirY, int type) {
    	this.particles.addElement(new Particle(x,y,dirX,dirY,type));
    }
    public final void addLimitedParticle(int x, int y, int dirX, int dirY, byte type){
        if (Background.noEffects) {
            return;
        }
        // TrainingScreen.state 1 or 2 overrides the zoom limit. Type 10 ignores the cap entirely,
        // and addParticle never checks one.
        int limit = 200;
        if(Canvas2D.zoomLevel == 1){
            limit = 30;
        }
        if(TrainingScreen.state == 1){
            limit = 40;
        }else if(TrainingScreen.state == 2){
        	limit = 10;
        }
        if(type == 10){
            this.particles.addElement(new Particle(x, y, dirX, dirY, type));
        }else if(type == 6 || type == 8 || type == 9 || type == 12){
            if(this.particles.size() < limit){
            	this.particles.addElement(new Particle(x, y, dirX, dirY, type));
            }
        }else if(this.particles.size() < limit ){
        	this.particles.addElement(new Particle(x, y, dirX, dirY, type));
        }
    }
    
    public final void updateParticles(){
        for(int i = 0; i < this.particles.size(); ++i){
            ((Particle)this.particles.elementAt(i)).update();
        }
    }
    
    public final void renderParticles(Canvas2D g){
    	if(paused == true)return;
        for(int i = 0; i < this.particles.size(); ++i){
            ((Particle)this.particles.elementAt(i)).render(g);
        }
    }
    
    public final void removeParticle(Object particle){
    	this.particles.removeElement(particle);
    }
}
