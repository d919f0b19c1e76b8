package unnamed;

/**
 * A vehicle's tax record as the vehicle-tax (PKB) screen shows it: plate number, make, model,
 * year, road-accident levy (SWDKLLJ), vehicle tax (PKB), their sum, and the tax's due date. Every
 * value is a display String; unset fields stay null.
 */
public class VehicleInfo {

  public String noPolisi;
  public String merek;
  public String model;
  public String tahun;
  public String swdkllj;
  public String pkb;
  public String pkbSwd;
  public String tglAkhirPkb;

  public String getNoPolisi() {
    return noPolisi;
  }

  public String getMerek() {
    return merek;
  }

  public String getModel() {
    return model;
  }

  public String getTahun() {
    return tahun;
  }

  public String getSwdkllj() {
    return swdkllj;
  }

  public String getPkb() {
    return pkb;
  }

  public String getPkbSwd() {
    return pkbSwd;
  }

  public String getTglAkhirPkb() {
    return tglAkhirPkb;
  }

  public void setNoPolisi(String noPolisi) {
    this.noPolisi = noPolisi;
  }

  public void setMerek(String merek) {
    this.merek = merek;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setTahun(String tahun) {
    this.tahun = tahun;
  }

  public void setSwdkllj(String swdkllj) {
    this.swdkllj = swdkllj;
  }

  public void setPkb(String pkb) {
    this.pkb = pkb;
  }

  public void setPkbSwd(String pkbSwd) {
    this.pkbSwd = pkbSwd;
  }

  public void setTglAkhirPkb(String tglAkhirPkb) {
    this.tglAkhirPkb = tglAkhirPkb;
  }
}
