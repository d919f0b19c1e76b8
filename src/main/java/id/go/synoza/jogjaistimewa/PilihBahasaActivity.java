/*
 * Shows a two-row language list with flags and applies the chosen locale. Indonesian or English is
 * chosen by row position. After a pick, the "heroes" pref decides the next screen: the showcase
 * pager when it is empty, otherwise HomeActivity with a language extra. The "bahasa" pref seeds
 * the current language and "heroes" also sets the showcase flag; both values go to the list
 * adapter. When opened with extras, as SettingActivity does, pressing back reopens settings.
 */
package id.go.synoza.jogjaistimewa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import id.go.synoza.jogjaistimewa.redesign.HomeActivity;
import id.go.synoza.jogjaistimewa.showcase.ShowCasePager;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.LanguageAdapter;

public class PilihBahasaActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Row order matters: onItemClick maps position 0 to "id" and position 1 to "en", matching
     * these two arrays.
     */
    public String[] languageNames = new String[] {"Bahasa Indonesia", "English US"};
    public int[] languageFlags = new int[] {R.drawable.bendera_indonesia, R.drawable.bendera_usa};

    /**
     * Defaults to "id" and is replaced only by a non-empty "bahasa" pref.
     */
    public String language = "id";
    public ListView languageList;
    public LanguageAdapter languageAdapter;

    public Bundle extras;
    /**
     * True exactly when the "heroes" pref is empty. onItemClick uses the same test to choose the
     * showcase route.
     */
    public boolean showShowcase = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // getExtras() is null when the intent carried no extras, so only a launch with extras,
        // such as from SettingActivity, returns to a fresh settings screen.
        if (extras != null){
            startActivity(new Intent(this, SettingActivity.class));
            finish();
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pilih_bahasa);

        extras = getIntent().getExtras();

        DatabaseHelper dbHelper = new DatabaseHelper(PilihBahasaActivity.this);
        if (!TextUtils.isEmpty(AppUtils.getStringFromPrefs(this, "bahasa"))){
            language = AppUtils.getStringFromPrefs(this, "bahasa");
        }
        if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(this, "heroes"))){
            showShowcase = true;
        } else {
            showShowcase = false;
        }

        languageList = (ListView)findViewById(R.id.language_list);
        languageAdapter = new LanguageAdapter(PilihBahasaActivity.this, languageFlags, languageNames, language, showShowcase);
        languageList.setAdapter(languageAdapter);
        languageList.setOnItemClickListener(this);


    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        AppUtils.log("PilihBahasaActivity", "onItemClick : " + i);
        switch (i) {
            case 0:
                AppUtils.setLocale(PilihBahasaActivity.this, "id");
                break;
            case 1:
                AppUtils.setLocale(PilihBahasaActivity.this, "en");
                break;
            default:
                break;
        }

        // Either way this screen finishes, so back from the next screen does not return here.
        if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(PilihBahasaActivity.this, "heroes"))){
            startActivity(new Intent(PilihBahasaActivity.this, ShowCasePager.class));
            finish();
        } else {
            startActivity(new Intent(PilihBahasaActivity.this, HomeActivity.class).putExtra("language", 1));
            finish();
        }


    }

}
