/*
 * Hosts the app's main screen. A bottom navigation bar switches among fragments that are added
 * once to one container and afterwards only hidden or shown, while a side drawer and the options
 * menu launch other screens and dialogs handle sign-in, language choice and exit. onCreate sets
 * the order of setup: layout, view lookup and context come first, then ads and the language list,
 * the toolbar, sign-in, the exit dialog, the drawer toggle, the fragments and the listeners.
 * currentFragment is the shared state that showFragment keeps in step with what is visible.
 * Picking a language or finishing a login restarts the activity with its own intent, so everything
 * reloads.
 */
package com.telvezo.status;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.telvezo.status.adapter.LanguageAdapter;
import com.telvezo.status.adapter.WhatsappActivity;
import com.telvezo.status.util.PreferenceHelper;
import com.telvezo.status.fragments.CategoryVideosFragment;
import com.telvezo.status.fragments.ExploreFragment;
import com.telvezo.status.fragments.HomeFragment;
import com.telvezo.status.fragments.ProfileFragment;
import com.telvezo.status.fragments.VideosFragment;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.mvmaker.activity.AlbumActivity;
import com.telvezo.status.mvmaker.activity.MVMainActivity;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.profile.LanguageItem;
import com.telvezo.status.profile.UserProfile;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.util.SessionManager;
import com.telvezo.status.videoapi.VideoClientHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Each tab fragment is created once with the activity and reused for every tab switch, so a
     * fragment keeps its state while it is hidden.
     */
    final Fragment feedFragment = new CategoryVideosFragment();
    final Fragment exploreFragment = new ExploreFragment();
    final Fragment homeFragment = new HomeFragment();
    final Fragment profileFragment = new ProfileFragment();
    final Fragment trendingFragment = new VideosFragment();
    final FragmentManager fragmentManager = getSupportFragmentManager();
    BottomNavigationView bottomNavigation;
    /**
     * Starts as feedFragment because onCreate adds that fragment visible, and the first
     * showFragment call must hide it.
     */
    Fragment currentFragment = feedFragment;
    /**
     * Index 0 always holds the local "All" entry with id "0", because setupLanguageDialog adds it
     * before any server items are appended.
     */
    List<LanguageItem> languages = new ArrayList<>();
    Dialog languageDialog;
    private BottomSheetDialog loginDialog;
    private AdData adData;
    private AlertDialog.Builder exitDialogBuilder;
    private Dialog exitDialog;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private LinearLayout myVideoLayout, shareAppLayout, rateAppLayout, privacyPolicyLayout, saverLayout, settingsLayout;
    private ProgressDialog loginProgressDialog;
    private String userName = "", userEmail = "";
    /**
     * Set to true after a profile reply with at least one entry is saved, and to false after a
     * network failure; any other reply leaves it unchanged.
     */
    private boolean profileLoaded;

    /**
     * Assigned in onCreate right after findViews, so every method that uses it must run after that
     * point.
     */
    Activity context;

    private GoogleSignInClient googleSignInClient;

    /**
     * Opens AppUtils.siteUrl in whatever app handles viewing it; the drawer's privacy-policy item
     * uses this.
     */
    private void openWebsite(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(AppUtils.siteUrl)));
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * The saver screen starts first and the interstitial request follows, with the drawer closed
     * in between.
     */
    private void openWhatsappSaver(View view) {
        startActivity(new Intent(context, WhatsappActivity.class));
        drawerLayout.closeDrawer(Gravity.START);
        AdManager.showInterstitial(context);
    }

    private void openSettings(View view) {
        startActivity(new Intent(context, SettingActivity.class));
        drawerLayout.closeDrawer(Gravity.START);
    }

    private void dismissLanguageDialog(View view) {
        languageDialog.dismiss();
    }

    /**
     * The dialog is dismissed before finishing so its window is not left attached. The super call
     * runs the platform Back behaviour directly, skipping this class's override, which would only
     * show the dialog again.
     */
    private void exitApp(View view) {
        exitDialog.dismiss();
        finish();
        super.onBackPressed();


    }

    /**
     * Leaves the activity open; only the exit dialog closes.
     */
    private void openAppStoreRating(View view) {
        AppUtils.openPlayStore(getPackageName(), context);
        exitDialog.dismiss();
    }

    /**
     * Needs toolbar and drawerLayout, so it must run after findViews; the two strings are the
     * descriptions announced when the drawer opens and closes.
     */
    private ActionBarDrawerToggle createDrawerToggle() {
        return new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close);
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated activity_main
     * layout.
     */
    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
        myVideoLayout = findViewById(R.id.ll_my_video_nav);
        shareAppLayout = findViewById(R.id.ll_share_app);
        rateAppLayout = findViewById(R.id.ll_rate_app);
        privacyPolicyLayout = findViewById(R.id.ll_privacy_policy);
        saverLayout = findViewById(R.id.saver);
        settingsLayout = findViewById(R.id.settings);
    }


    /**
     * The client asks for an ID token for the given web client ID and for the user's email.
     * onCreate calls this only while the network is available.
     */
    private void configureGoogleSignIn() {

        googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build());

    }

    /**
     * loginProgressDialog is created in showLoginDialog, which is the only place this handler is
     * attached.
     */
    private void startGoogleLogin(View view) {

        // The dialog cannot be cancelled; onActivityResult dismisses it on RESULT_OK, just before
        // the restart.
        loginProgressDialog.show();
        // onActivityResult does not check this request code, so any RESULT_OK result triggers the
        // login handling.
        startActivityForResult(new Intent(context, GoogleLoginActivity.class), 12);

    }

    /**
     * Same target as openWebsite, but no drawer is involved because this link lives in the login
     * sheet.
     */
    private void openPrivacyLink(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(AppUtils.siteUrl)));
    }

    private void openDrawer(View view) {
        drawerLayout.openDrawer(Gravity.START);
    }

    private void openAlbum(View view) {
        startActivity(new Intent(context, AlbumActivity.class));
        drawerLayout.closeDrawer(Gravity.START);
        AdManager.showInterstitial(context);
    }

    private void openAppStore(View view) {
        AppUtils.openPlayStore(getPackageName(), context);
        drawerLayout.closeDrawer(Gravity.START);
    }

    private void shareApp(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The package name is appended with no separator, so share_txt must end exactly where the
        // name should begin.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt) + getPackageName());
        startActivity(Intent.createChooser(sharingIntent, "Share App..."));
        drawerLayout.closeDrawer(Gravity.START);
    }

    public void showLoginDialog() {

        // Every call builds a fresh sheet and progress dialog and replaces the previous
        // references; onActivityResult dismisses only the latest ones.
        loginDialog = new BottomSheetDialog(context);
        loginDialog.setOnDismissListener(dialog -> {

        });
        View view = LayoutInflater.from(context).inflate(R.layout.item_login, null);
        loginDialog.setContentView(view);
        loginProgressDialog = new ProgressDialog(context);
        loginProgressDialog.setTitle("Loading...");
        loginProgressDialog.setCancelable(false);
        loginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Views are looked up through the sheet after setContentView, because they belong to
        // item_login and not to the activity layout.
        CardView cardLogin = loginDialog.findViewById(R.id.loginBtn);

        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }

        cardLogin.setOnClickListener(view1 -> startGoogleLogin(view1));

        View privacyLink = loginDialog.findViewById(R.id.privacy);
        privacyLink.setOnClickListener(view1 -> openPrivacyLink(view1));


    }

    public void openUpload() {

        // Signed-in users go straight to uploading; everyone else gets the login sheet, and a
        // successful login restarts this activity.
        if (new SessionManager(context).isSignedIn()) {
            startActivity(new Intent(context, VideoUploadActivity.class));
        } else {
            showLoginDialog();
        }
    }

    public void setupToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void setupDrawerListeners() {
        myVideoLayout.setOnClickListener(view1 -> openAlbum(view1));
        rateAppLayout.setOnClickListener(view1 -> openAppStore(view1));
        shareAppLayout.setOnClickListener(view1 -> shareApp(view1));
        privacyPolicyLayout.setOnClickListener(view1 -> openWebsite(view1));

        saverLayout.setOnClickListener(view1 -> openWhatsappSaver(view1));

        settingsLayout.setOnClickListener(view -> openSettings(view));

    }

    public void showFragment(String title, Fragment fragment) {
        // The commit runs asynchronously, while currentFragment and the title change at once.
        // Passing the fragment that is already current hides it and then shows it, so it ends up
        // visible.
        fragmentManager.beginTransaction().hide(currentFragment).show(fragment).commit();
        currentFragment = fragment;
        setActionBarTitle(title);
    }

    public void setupLanguageDialog() {
        languageDialog = new Dialog(context);
        languageDialog.setContentView(R.layout.item_langauge_dialog);
        RecyclerView languageRecyclerView = languageDialog.findViewById(R.id.recyclerview_language);
        Button done = languageDialog.findViewById(R.id.done);
        // Without a network the dialog is still built, but its list stays empty and only the done
        // button works.
        if (AppUtils.isNetworkAvailable(context)) {
            Call<List<LanguageItem>> languageCall = VideoClientHolder.getClient().getLanguageList("language");
            // Added before the request goes out, so the server's languages always follow "All" at
            // index 0.
            languages.add(new LanguageItem("0", "All", ""));
            languageCall.enqueue(new Callback<List<LanguageItem>>() {
                @Override
                public void onResponse(Call<List<LanguageItem>> call, Response<List<LanguageItem>> response) {
                    if (response.isSuccessful() && response.body() != null) {

                        languages.addAll(response.body());

                        LanguageAdapter adapter = new LanguageAdapter(context, languages);
                        languageRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                        languageRecyclerView.setAdapter(adapter);

                        adapter.setListener((position, languageItems) -> {

                            // The id "0" entry stores "All", the same value onCreate writes as the
                            // default; any other entry stores its name.
                            PreferenceHelper.putString("selectedLanguage", languageItems.get(position).getId().equals("0") ? "All" : languages.get(position).getName());

                            languageDialog.dismiss();

                            // finish followed by startActivity(getIntent()) restarts this screen
                            // so the fragments reload with the new language.
                            finish();
                            startActivity(getIntent());

                        });
                    }
                }

                @Override
                public void onFailure(Call<List<LanguageItem>> call, Throwable t) {

                    // A Retrofit call can run only once, so a clone is sent again with this same
                    // callback; it keeps retrying until a reply arrives.
                    call.clone().enqueue(this);

                }
            });
        } else {

            AppUtils.showNetworkError(context);

        }

        done.setOnClickListener(v -> dismissLanguageDialog(v));

    }

    public void setupRatingDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_rating, null);
        exitDialogBuilder = new AlertDialog.Builder(this);
        exitDialogBuilder.setView(view);

        // Built once during onCreate, so onBackPressed can show it at any time afterwards.
        exitDialog = exitDialogBuilder.create();
        final TextView buttonPositive = view.findViewById(R.id.dialog_rating_button_positive);
        final TextView buttonNegative = view.findViewById(R.id.dialog_rating_button_negative);

        buttonNegative.setText("Later");

        // The negative button is relabelled "Later" and leaves the app; the positive one opens the
        // store page.
        buttonNegative.setOnClickListener(view1 -> exitApp(view1));
        buttonPositive.setOnClickListener(view1 -> openAppStoreRating(view1));


    }

    public void fetchProfile(String userId) {

        // Asks for the "profile" entry of the given user id; only the first list element is used.
        VideoClientHolder.getClient().getProfile(userId, "profile").enqueue(new Callback<List<UserProfile>>() {
            @Override
            public void onResponse(Call<List<UserProfile>> call, Response<List<UserProfile>> response) {

                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {


                    // Copies the first element field by field into a new object before saving it
                    // to the session.
                    UserProfile userProfile = new UserProfile();
                    userProfile.setName(response.body().get(0).getName());
                    userProfile.setUserLanguage(response.body().get(0).getUserLanguage());
                    // The server sends only a file name, which is prefixed here with a fixed media
                    // path.
                    userProfile.setProfileImage("https://media.example/videomaker/tiktok/NewUploads/profile/" + response.body().get(0).getProfileImage());
                    userProfile.setId(response.body().get(0).getId());
                    userProfile.setEmail(response.body().get(0).getEmail());
                    userProfile.setBio(response.body().get(0).getBio());
                    userProfile.setLink(response.body().get(0).getLink());
                    userProfile.setPhone(response.body().get(0).getPhone());
                    userProfile.setFollowers(response.body().get(0).getFollowers());
                    userProfile.setFollowing(response.body().get(0).getFollowing());
                    userProfile.setToken(response.body().get(0).getToken());
                    userProfile.setDisabled(response.body().get(0).getDisabled());

                    new SessionManager(context).saveUser(userProfile);

                    profileLoaded = true;

                    // A disabled value of "1" keeps the saved profile, shows a toast and signs out
                    // 100 ms later on the main thread.
                    if (userProfile.getDisabled().equals("1")) {


                        Toast.makeText(context, "Your Account got Disabled", Toast.LENGTH_SHORT).show();

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                new SessionManager(context).signOutGoogle(context);


                            }
                        }, 100);

                    }


                } else {

                    // Covers an error status, a missing body and an empty list.
                    Toast.makeText(context, "Something Went Wrong! please try Logging again.", Toast.LENGTH_SHORT).show();

                    // A bad reply signs the user out after the same 100 ms delay.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            new SessionManager(context).signOutGoogle(context);


                        }
                    }, 100);


                }

            }

            @Override
            public void onFailure(Call<List<UserProfile>> call, Throwable t) {

                // A network failure leaves the session and the saved user untouched.
                profileLoaded = false;

            }
        });

    }

    /**
     * Only a successful reply with at least one entry changes adData. A failure leaves it as it
     * was, null until the first success.
     */
    public void fetchAds() {

        // The package id is passed as a literal here rather than taken from getPackageName().
        RetrofitClient.createService().getAdsData("com.telvezo.status").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {

                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {

                    adData = response.body().get(0);

                }

            }

            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, so a RESULT_OK from any launched activity restarts this one.
        if (resultCode == RESULT_OK) {

            // Both dialogs exist only if showLoginDialog ran, which explains the null checks; they
            // are closed before finish so no window is left attached.
            if (loginDialog!=null) {

                loginDialog.dismiss();

            }

            if (loginProgressDialog != null) {

                loginProgressDialog.dismiss();

            }

            finish();
            startActivity(getIntent());

        }
    }

    @Override
    public void onBackPressed() {

        // From any other tab, Back returns to Home first. Back on Home shows the exit dialog, whose
        // "Later" leaves the activity.
        if (bottomNavigation.getSelectedItemId() != R.id.home) {

            // setSelectedItemId below also runs the selection listener, which repeats this
            // showFragment for Home; the repeat leaves Home shown.
            showFragment("Home",homeFragment);
            bottomNavigation.setSelectedItemId(R.id.home);

        } else {

            // exitDialog is built by setupRatingDialog in onCreate, before Back can be pressed.
            exitDialog.show();

        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        // findViews must run before setupToolbar and createDrawerToggle, which read the views it
        // stores.
        findViews();

        context = MainActivity.this;

        // Preferences must be initialised before the language default below reads them.
        PreferenceHelper.init(context);

        fetchAds();
        AdManager.loadInterstitial(context);

        setupLanguageDialog();

        setupToolbar();

        //To Set The default Language If a User Skip the Language Page

        if (PreferenceHelper.getString("selectedLanguage").isEmpty() || PreferenceHelper.getString("selectedLanguage") == null) {

            // "All" matches the value the language picker stores for its id "0" entry.
            PreferenceHelper.putString("selectedLanguage", "All");

        }

        //Set up Google Sign In Api

        if (AppUtils.isNetworkAvailable(context)) {

            // Offline starts skip this step and show a network error instead.
            configureGoogleSignIn();

        } else {

            AppUtils.showNetworkError(context);

        }

        setupRatingDialog();

        drawerToggle = createDrawerToggle();
        drawerToggle.syncState();
        drawerToggle.setToolbarNavigationClickListener(view -> openDrawer(view));

        // Asks for storage read and write access. The result is not used, and when a rationale
        // would be shown the request simply goes on without one.
        Dexter.withActivity(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();

        // Every tab fragment is added once under its own tag and hidden, except feedFragment.
        // These transactions run in commit order, before the showFragment call below. The first
        // one replaces the tabs a recreated activity gets back from its saved state.
        fragmentManager.beginTransaction().replace(R.id.container, profileFragment, "5").hide(profileFragment).commit();
        fragmentManager.beginTransaction().add(R.id.container, trendingFragment, "4").hide(trendingFragment).commit();
        fragmentManager.beginTransaction().add(R.id.container, homeFragment, "3").hide(homeFragment).commit();
        fragmentManager.beginTransaction().add(R.id.container, exploreFragment, "2").hide(exploreFragment).commit();
        // feedFragment is added without hide, so it is the only visible fragment until
        // showFragment runs below.
        fragmentManager.beginTransaction().add(R.id.container, feedFragment, "1").commit();

        // Must be set before onBackPressed can run, since that method reads the selected item.
        bottomNavigation = findViewById(R.id.space);

        // currentFragment is still feedFragment here, so this call hides feed and shows home.
        showFragment("Home",homeFragment);

        // Returning true marks the tapped item as selected. This includes Profile and Upload when
        // they only open the login sheet or another screen.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.profile:

                        if (new SessionManager(context).isSignedIn()) {

                            showFragment("My Profile",profileFragment);

                        } else {

                            showLoginDialog();

                        }

                        return true;
                    case R.id.explore:

                        showFragment("Explore",exploreFragment);

                        return true;
                    case R.id.home:

                        showFragment("Home",homeFragment);

                        return true;
                    case R.id.trending:

                        showFragment("Trending Videos",trendingFragment);

                        return true;
                    case R.id.upload:

                        openUpload();

                        return true;
                }

                // Unknown ids return false, so the bar keeps its current selection.
                return false;
            }
        });
//Reselect Listener here:
        bottomNavigation.setOnNavigationItemReselectedListener(v -> {

        });

        setupDrawerListeners();

        if (new SessionManager(context).isSignedIn()) {

            // Each creation of a signed-in session refreshes the stored profile using the saved
            // user's id.
            fetchProfile(new SessionManager(context).loadUser().getId());

        }

        Intent intent=getIntent();

        if (intent.getExtras() != null) {

            // A true "isFrom" extra opens the Profile tab. Selecting it also runs the Profile
            // branch of the listener, which checks sign-in again.
            boolean isProfile = intent.getBooleanExtra("isFrom", false);

            if (isProfile) {

                showFragment("My Profile",profileFragment);
                bottomNavigation.setSelectedItemId(R.id.profile);

            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Each launching menu item requests an interstitial before starting its screen.
        if (item.getItemId() == R.id.video_maker) {

            AdManager.showInterstitial(context);

            startActivity(new Intent(context, MVMainActivity.class));
            return true;

        }


        if (item.getItemId() == R.id.saver) {

            AdManager.showInterstitial(context);

            startActivity(new Intent(context, WhatsappActivity.class));
            return true;

        }

        if (item.getItemId() == R.id.download) {

            AdManager.showInterstitial(context);

            startActivity(new Intent(context, AlbumActivity.class).putExtra("downloads", ""));
            return true;
        }
        if (item.getItemId() == R.id.language) {

            // The dialog was built in onCreate; its list may still be empty while the language
            // request is pending or retrying.
            languageDialog.show();

            return true;
        }


        // Items not handled here return false and fall through to default handling.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
