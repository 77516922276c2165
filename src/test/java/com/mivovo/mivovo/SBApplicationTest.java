/*
 * One Robolectric test that reads the Application Robolectric created and checks two things. Each
 * manager it exposes must be subscribed to its event bus, and each of the three app fonts must
 * load through FontManager.
 */
package com.mivovo.mivovo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mivovo.mivovo.components.util.FontManager;
import com.mivovo.mivovo.errors.ErrorManager;
import com.mivovo.mivovo.routing.URLRoutingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SBApplicationTest {

    @Test
    public void applicationStartsWithItsManagersAndFonts() {
        SBApplication app = (SBApplication) RuntimeEnvironment.getApplication();
        EventBus bus = app.getEventBus();

        // The managers that subscribe to the bus, those registered as local services included
        assertTrue(bus.isRegistered(app.getLocalService(URLRoutingManager.class)));
        assertTrue(bus.isRegistered(app.getLocalService(ErrorManager.class)));
        assertTrue(bus.isRegistered(app.getPromotionManager()));
        assertTrue(bus.isRegistered(app.getFeaturesManager()));
        assertTrue(bus.isRegistered(app.getAnalyticsManager()));

        // Each font is looked up by its enum name. The name is also the assertion message, so a
        // failure says which font is missing.
        for (FontManager.Font font : new FontManager.Font[]{FontManager.Font.BOLD_FONT, FontManager.Font.BOOK_FONT, FontManager.Font.MEDIUM_FONT}) {
            assertNotNull(font.name(), FontManager.get(font.name()));
        }
    }
}
