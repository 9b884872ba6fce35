/*
 * A Hashtable with a name, which labels a console warning that put prints once the table already
 * holds more than 20 entries; clear and remove just delegate to Hashtable.
 */
package unnamed;

import java.util.Hashtable;

public final class NamedHashtable extends Hashtable {
	public String name;
	public NamedHashtable(final String name){
		this.name = name;
	}
	 public final synchronized void clear() {
	     super.clear();
	 }
    public final synchronized Object put(final Object key, final Object value) {
    	if(this.size() > 20){
    		System.out.println("HASSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS name= " + this.name);
    	}
    	return super.put(key, value);
    }
    
    public final synchronized Object remove(final Object key) {
        return super.remove(key);
    }
}
