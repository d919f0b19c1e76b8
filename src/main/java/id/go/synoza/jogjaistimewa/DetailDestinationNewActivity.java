package id.go.synoza.jogjaistimewa;

/**
 * The place detail of DetailDestinationActivity, with the extras that the newer callers add:
 * categoryname, address, telp and website.
 */
public class DetailDestinationNewActivity extends DetailDestinationActivity {

    @Override
    public void showDetail() {
        super.showDetail();
        showText(R.id.detail_category, extras.getString("categoryname"));
        showText(R.id.detail_address, extras.getString("address"));
        showText(R.id.detail_phone, extras.getString("telp"));
        showText(R.id.detail_website, extras.getString("website"));
    }
}
