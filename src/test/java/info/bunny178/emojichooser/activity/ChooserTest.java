/*
 * End-to-end Robolectric tests of the chooser opened from the launcher. They cover tab order and
 * the start page, the Japanese locale's tab set, inserting a tapped emoji into the field, history
 * order, name search, and the banner and tracker hits. Each test loads the real asset data through
 * launch, so the counts and positions checked here follow that data.
 */
package info.bunny178.emojichooser.activity;

import static info.bunny178.emojichooser.activity.AppLauncher.launch;
import static info.bunny178.emojichooser.activity.AppLauncher.launcherIntent;
import static info.bunny178.emojichooser.activity.AppLauncher.showPage;
import static info.bunny178.emojichooser.activity.AppLauncher.shown;
import static info.bunny178.emojichooser.activity.AppLauncher.tabTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import info.bunny178.emojichooser.EmojiChooser;
import info.bunny178.emojichooser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {
    /**
     * Each constant is one code point written as a UTF-16 surrogate pair, so it has length 2, and
     * the caret checks below count those two units. GRINNING is the first item on FACES and JOY
     * the second.
     */
    private static final String GRINNING = "\uD83D\uDE00";
    private static final String JOY = "\uD83D\uDE02";

    @Test
    public void firstLaunchShowsHistoryCategoriesInLoadOrderAndSearchOnPageOne() {
        MainActivity activity = launch(launcherIntent()).get();
        // History comes first and search last, with the categories between them in the order they
        // were loaded.
        assertEquals(Arrays.asList("HISTORY", "FACES", "PEOPLE", "NATURE", "FOOD", "FLAGS",
                                   "KANJI", "SEARCH"), tabTitles(activity));
        // The pager opens on page one, the first category, not on the history.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager_main)).getCurrentItem());
        // emoji_data_v2.tsv adds its family sequences to PEOPLE, loaded before them
        assertEquals(5, shown(showPage(activity, "PEOPLE")).size());
    }

    @Test
    @Config(qualifiers = "ja")
    public void japaneseLocaleLoadsNoKanji() {
        assertEquals(Arrays.asList("HISTORY", "FACES", "PEOPLE", "NATURE", "FOOD", "FLAGS",
                                   "SEARCH"), tabTitles(launch(launcherIntent()).get()));
    }

    @Test
    public void tapInsertsAtCaretReplacingSelection() {
        MainActivity activity = launch(launcherIntent()).get();
        EditText field = (EditText) activity.findViewById(R.id.field_emoji);
        field.setText("abcd");
        field.setSelection(1, 3);
        showPage(activity, "FACES").performItemClick(null, 0, 0);
        assertEquals("a" + GRINNING + "d", field.getText().toString());
        // With 1..3 selected, bc is replaced, giving a, two units, then d. The caret lands after
        // the emoji at 1 + 2 = 3.
        assertEquals(3, field.getSelectionStart());
        // a selection dragged backwards starts after its end
        field.setSelection(3, 1);
        // The text is now a, GRINNING, d, so the range 3..1 covers exactly the emoji. JOY replaces
        // it, and the end lands at 3.
        showPage(activity, "FACES").performItemClick(null, 1, 0);
        assertEquals("a" + JOY + "d", field.getText().toString());
        assertEquals(3, field.getSelectionEnd());
    }

    @Test
    public void historyPageShowsChosenEmojiNewestFirst() {
        MainActivity activity = launch(launcherIntent()).get();
        GridView faces = showPage(activity, "FACES");
        faces.performItemClick(null, 0, 0);
        faces.performItemClick(null, 1, 0);
        faces.performItemClick(null, 0, 0);
        // Tapping 0, 1, 0 sets GRINNING to 1, JOY to 2, then GRINNING to 3. So GRINNING leads and
        // each appears once.
        assertEquals(Arrays.asList(GRINNING, JOY), shown(showPage(activity, "HISTORY")));
    }

    @Test
    public void searchByNameShowsMatchesAndTapInserts() {
        MainActivity activity = launch(launcherIntent()).get();
        GridView results = showPage(activity, "SEARCH");
        ((EditText) ((View) results.getParent()).findViewById(R.id.field_search)).setText("cat");
        assertEquals(Arrays.asList("\uD83D\uDC31"), shown(results));
        results.performItemClick(null, 0, 0);
        assertEquals("\uD83D\uDC31", ((EditText) activity.findViewById(R.id.field_emoji))
                .getText().toString());
    }

    @Test
    public void adBannerFollowsShowAdAndHitsGoToTracker() {
        MainActivity activity = launch(launcherIntent()).get();
        View banner = activity.findViewById(R.id.ad_banner);
        // The banner's visibility follows the show_ad resource, so the test first confirms that
        // the resource is true here.
        assertTrue(activity.getResources().getBoolean(R.bool.show_ad));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getBackground() instanceof ColorDrawable);
        // Hit 0 is the screen hit sent at launch, carrying the activity's canonical class name.
        // Hit 1 comes from the history menu item.
        Map<String, String> screen = EmojiChooser.tracker.hits.get(0);
        assertEquals(MainActivity.class.getCanonicalName(), screen.get("screen"));
        activity.onOptionsItemSelected(
                new org.robolectric.fakes.RoboMenuItem(R.id.menu_history));
        assertEquals("to history", EmojiChooser.tracker.hits.get(1).get("label"));
    }
}
