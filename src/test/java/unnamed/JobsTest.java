package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameHost.start();
    }

    @Test
    public void job01StartSyncsAndShowsLogin() throws Exception {
        GameHost.await("login screen", () -> MainCanvas.currentScreen == MainCanvas.pausePanel);
        assertTrue(TrainingScreen.isReady());
        assertNotNull(TrainingScreen.arrowImage);
    }

    @Test
    public void job02LoginOpensMainMenu() throws Exception {
        GameHost.login("tuan", "123");
        assertEquals("tuan", coreLG.MyMidlet.player.nameLabel);
    }
}
