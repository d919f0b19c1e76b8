/*
 * Shows the settings screen, which holds a single "language" row and has an action bar titled in
 * Indonesian or English. The title language follows the "bahasa" pref. Tapping the row opens
 * PilihBahasaActivity with a "setting" extra and closes this screen. That extra makes the language
 * screen reopen settings when back is pressed.
 */
package id.go.synoza.jogjaistimewa;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import unnamed.AppUtils;

public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    public ListView optionsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        getSupportActionBar().setDisplayOptions(12);
        // Only a value equal to "id", ignoring case, gives the Indonesian title. Any other stored
        // value falls back to English.
        if(AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa").equalsIgnoreCase("id")){
            getSupportActionBar().setTitle("Pengaturan");
        }else{
            getSupportActionBar().setTitle("Settings");
        }

        optionsList = (ListView)findViewById(R.id.settings_list);
        // Holds one entry, so position 0 is the only row onItemClick acts on.
        String[] options = new String[]{
                getResources().getString(R.string.menu_setting_lang) // Pengaturan Bahasa
        };
        optionsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, options));
        optionsList.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 0 -> Pemilihan Bahasa
        if(position == 0){
            Bundle extras =  new Bundle();
            // Any extras at all make PilihBahasaActivity's back button return to settings. This
            // screen finishes so that return builds a fresh copy.
            extras.putInt("setting", 1);

            startActivity(new Intent(this, PilihBahasaActivity.class).putExtras(extras));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_cari:
                // Opens the search screen without a search action, so SearchActivity's
                // handleIntent will not fire a request for it.
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.log("SettingActivity", "onResume : ");
    }
}
