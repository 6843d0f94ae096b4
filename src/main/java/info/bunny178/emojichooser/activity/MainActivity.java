/*
 * Hosts the chooser screen: a field collecting chosen emoji, a tabbed pager of categories, two
 * action buttons, a toolbar menu and an ad banner. On first start or after a store upgrade,
 * onStart loads data asynchronously and LoadEmojiDataTask calls setupTabs when done; otherwise
 * setupTabs runs at once. The result defaults to cancelled, and the launching intent's action
 * selects pick or intercept mode. The listener classes in this package read and write the
 * package-private fields here, so tabNames, emojiField, the mode flags and exitPending are state
 * shared with them.
 */
package info.bunny178.emojichooser.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.bunny178.emojichooser.EmojiChooser;
import info.bunny178.emojichooser.EmojiHeadService;
import info.bunny178.emojichooser.EmojiInputListener;
import info.bunny178.emojichooser.EmojiStore;
import info.bunny178.emojichooser.R;
import info.bunny178.emojichooser.NotificationHelper;
import info.bunny178.emojichooser.util.PageTransformer;
import info.bunny178.emojichooser.util.PreferencesHelper;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Buttons that receive the shared ActionButtonClickListener in onStart.
     */
    private static int[] actionButtonIds = { R.id.btn_delete, R.id.btn_action };

    private ViewPager pager;
    private TabLayout tabLayout;
    public EmojiStore emojiStore;
    /**
     * Tab titles in pager order: "HISTORY", the store's categories, then "SEARCH". It stays null
     * until setupTabs runs, and TabPagerAdapter reads it live.
     */
    List<String> tabNames;
    /**
     * Assigned in onStart rather than onCreate; the listener classes read it when UI events
     * arrive.
     */
    EditText emojiField;
    PreferencesHelper prefs;

    /**
     * Set only in onStart from the intent's action; the else-if there keeps at most one of the two
     * true.
     */
    boolean pickMode = false;
    boolean interceptMode = false;
    /**
     * True for two seconds after a first back press; a second press in that window finishes the
     * activity.
     */
    boolean exitPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable Crashlytics
        Fabric.with(this, new Crashlytics());
        // Attaches the device locale to crash reports.
        Crashlytics.setString("locale", Locale.getDefault().toString());
        // set default result is cancel
        this.setResult(RESULT_CANCELED);
        // hide keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_main_2);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));

        // Both helpers are created once per instance and reused across restarts; onDestroy closes
        // the store's cursor.
        emojiStore = new EmojiStore(getApplicationContext());
        prefs = new PreferencesHelper(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // initialize emoji store
        boolean needLoadData = (emojiStore.count() == 0 || emojiStore.upgraded);
        if (needLoadData) {
            List<String> dataFileList = new ArrayList<>();
            dataFileList.add("emoji_data.tsv");
            // Flag data is included only on Lollipop or newer.
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                dataFileList.add("flag_data_v1.tsv");
            }
            // Kanji data is skipped when the language is exactly "ja" or contains "zh".
            if (!Locale.getDefault().getLanguage().equals("ja") &&
                    !Locale.getDefault().getLanguage().contains("zh")) {
                dataFileList.add("kanji_data_v1.tsv");
            }
            String familyEmojiFileName = "emoji_data_v2.tsv";
            dataFileList.add(familyEmojiFileName);
            // The task runs off the main thread, so onStart continues wiring the field and
            // buttons, and setupTabs comes later from onPostExecute.
            new LoadEmojiDataTask(this)
                    .execute(dataFileList.toArray(new String[dataFileList.size()]));
        }
        else {
            // setup number of pages
            setupTabs();
        }

        emojiField = (EditText) findViewById(R.id.field_emoji);
        emojiField.setSelected(true);
        emojiField.setSelectAllOnFocus(true);

        // check intent
        Intent intent = getIntent();
        // Both extras prefill the field; when both are present, EXTRA_TEXT is applied last and
        // wins.
        if (intent != null) {
            String replaceKey = intent.getStringExtra("replace_key");
            if (replaceKey != null) {
                emojiField.setText(replaceKey);
            }
            String sendText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sendText != null) {
                emojiField.setText(sendText);
            }
            String action = intent.getAction();
            if (action != null) {
                // The intercept action is checked before pick and get-content, and the branches
                // exclude each other.
                if ("com.adamrocker.android.simeji.ACTION_INTERCEPT".equals(action)) {
                    interceptMode = true;
                }
                else if (action.equals(Intent.ACTION_PICK) ||
                        action.equals(Intent.ACTION_GET_CONTENT)){
                    pickMode = true;
                }
            }
        }

        // set listener action buttons
        for (int id : actionButtonIds) {
            // One listener serves both buttons and branches on the view id.
            findViewById(id).setOnClickListener(buttonClickListener);
        }

        // Ad visibility comes from a boolean resource, not from a user preference.
        updateAdBanner(getResources().getBoolean(R.bool.show_ad));

        // send GA
        Tracker tracker = EmojiChooser.tracker;
        tracker.setScreenName(MainActivity.class.getCanonicalName());
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast and arms the flag, and ResetExitFlagTask clears it 2000 ms
        // later; only a press while it is armed finishes.
        if (exitPending) {
            finish();
        }
        else {
            Toast.makeText(this, R.string.info_exit_application, Toast.LENGTH_SHORT).show();
            exitPending = true;
            new Handler().postDelayed(new ResetExitFlagTask(this), 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // release cursor
        if (emojiStore != null && emojiStore.cursor != null) {
            emojiStore.cursor.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 初期化完了してなかったら処理を飛ばす
        if (tabNames == null) {
            // While tabs are not built yet, for example during loading, every item, settings
            // included, goes straight to the superclass.
            return super.onOptionsItemSelected(item);
        }

        String label = null;
        String selectedText = emojiField.getText().toString();
        int id = item.getItemId();
        if (id == R.id.menu_copy) {
            label = "copy to clipboard";
            // copy to clipboard
            ClipboardManager manager =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData copyData =
                    ClipData.newPlainText(getString(R.string.app_name), selectedText);
            manager.setPrimaryClip(copyData);
            Toast.makeText(this,
                           getString(R.string.info_copied_to_clipboard) + "(" + selectedText + ")",
                           Toast.LENGTH_SHORT)
                    .show();
        }
        else if (id == R.id.menu_send) {
            label = "action send";
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra(Intent.EXTRA_TEXT, selectedText);
            // The text goes into both EXTRA_TEXT and EXTRA_SUBJECT, so receivers reading either
            // field get it.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, selectedText);
            startActivity(sendIntent);
        }
        else if (id == R.id.menu_search) {
            label = "to search";
            // setupTabs always puts HISTORY at index 0 and SEARCH at the last index; a missing
            // name gives -1, which selectPage ignores.
            selectPage(tabNames.indexOf("SEARCH"));
        }
        else if (id == R.id.menu_history) {
            label = "to history";
            selectPage(tabNames.indexOf("HISTORY"));
        }
        else if (id == R.id.menu_settings) {
            // Settings sets no label, so it is the one handled item that sends no analytics event.
            startActivity(new Intent(this, AppSettingsActivity.class));
        }
        if (label != null) {
            EmojiChooser.tracker.send(new HitBuilders.EventBuilder().setCategory("MainActivity")
                                        .setAction("menu_clicked")
                                        .setLabel(label)
                                        .build());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after every onStart, either directly or when loading ends, so each start rebuilds the
     * adapter and counts as a launch. getCategories must return a modifiable list, because entries
     * are inserted into it; for example, [A, B] becomes [HISTORY, A, B, SEARCH].
     */
    final void setupTabs() {
        // ロードされた,タブに使用するカテゴリを取得しておく
        tabNames = emojiStore.getCategories();
        // "最近使ったもの"追加
        tabNames.add(0, "HISTORY");
        // 検索のページ追加
        tabNames.add("SEARCH");

        // set adapter to view pager
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager_main);
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new PageTransformer());
        // tabsのセットアップ
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // レビューを促す
        String launchCountKey = prefs.resources.getString(R.string.pref_key_launch_count);
        int launchCount = prefs.preferences.getInt(launchCountKey, 0);
        // On the very first launch, the pager opens on index 1, the first stored category.
        if (launchCount == 0) {
            // 初回は"最近使った"の次のページを出しておく
            pager.setCurrentItem(1);
        }
        else if (launchCount % 4 == 0 && !prefs.getBoolean(R.string.pref_key_write_review, false)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.info_write_review);
            builder.setPositiveButton(android.R.string.ok, new ReviewDialogListener(this));
            builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(this));
            AlertDialog dialog = builder.create();
            dialog.setOwnerActivity(this);
            dialog.show();
        }
        // 起動回数セット
        prefs.preferences.edit().putInt(launchCountKey, ++launchCount).commit();

        // ノーティフィケーションの追加
        boolean showNotification = prefs.getBoolean(R.string.pref_key_add_to_status_bar, true);
        // The status-bar notification follows the preference, which defaults to on.
        NotificationHelper.setStatusBarEnabled(getApplicationContext(), showNotification);

        // フローティングボタンが有効なら表示する
        boolean showFloatingHead = prefs.getBoolean(R.string.pref_key_show_floating_button, false);
        // The floating-button service is started only when enabled and not already running;
        // nothing here stops it.
        if (showFloatingHead && !isEmojiServiceRunning()) {
            Intent serviceIntent = new Intent(getApplicationContext(), EmojiHeadService.class);
            startService(serviceIntent);
        }

        // Writes the notification flag back, so its default of true is stored explicitly after the
        // first run.
        prefs.putBoolean(R.string.pref_key_add_to_status_bar, showNotification);
    }

    /**
     * Ignores calls before tabs exist and negative indexes, such as -1 from indexOf on a missing
     * name.
     */
    private void selectPage(int categoryIndex) {
        if (tabNames == null || categoryIndex < 0) {
            return;
        }
        pager.setCurrentItem(categoryIndex);
    }

    /**
     * These listeners are created during construction, before onCreate, and each keeps this
     * activity; package helpers read popupMenuListener and emojiListener directly.
     */
    PopupMenu.OnMenuItemClickListener popupMenuListener = new PopupMenuItemListener(this);

    private View.OnClickListener buttonClickListener = new ActionButtonClickListener(this);

    EmojiInputListener emojiListener = new EmojiInsertListener(this);

    /**
     * Inserts a PNG row into external images and writes the bitmap into it. Write errors are only
     * logged, and the inserted URI is returned regardless.
     */
    Uri saveBitmapToMediaStore(Bitmap bitmap) {
        Uri targetUri;
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        targetUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        OutputStream targetStream = null;
        try {
            targetStream = getContentResolver().openOutputStream(targetUri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, targetStream);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (targetStream != null) {
                try {
                    targetStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetUri;
    }

    private void updateAdBanner(boolean visible) {
        AdView adView = (AdView) findViewById(R.id.ad_banner);
        if (visible) {
            adView.setVisibility(View.VISIBLE);
            // add test devices
            String[] testDeviceIds = {"TEST_DEVICE_ID_1", "TEST_DEVICE_ID_2", "TEST_DEVICE_ID_3"};
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            for (String deviceId : testDeviceIds) {
                requestBuilder.addTestDevice(deviceId);
            }
            adView.loadAd(requestBuilder.build());
        }
        else {
            // GONE removes the banner from layout, and no ad request is made.
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Scans every running service for EmojiHeadService's class name; Integer.MAX_VALUE removes the
     * cap on the list size.
     */
    private boolean isEmojiServiceRunning() {
        boolean serviceRunning = false;
        ActivityManager activityManager =
                (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfoList =
                activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfoList) {
            String className = EmojiHeadService.class.getName();
            if (className.equals(serviceInfo.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        return serviceRunning;
    }
}
