/*
 * Plain holder filled through its setters or its public fields. With only the default constructor,
 * statusId starts at 0 and the strings at null until they are set.
 */
package unnamed;

/**
 * One emergency report of the member, with the state of its follow-up.
 */
public class PanicHistory {

    /**
     * The status is kept both as statusId and as statusName text; the class does not keep the two
     * in step.
     */
    public int statusId;
    public String statusName;
    public String keterangan;
    public String ketTindaklanjut;
    public String createdAtDate;

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public String getKetTindaklanjut() {
        return ketTindaklanjut;
    }

    public void setKetTindaklanjut(String ketTindaklanjut) {
        this.ketTindaklanjut = ketTindaklanjut;
    }

    public String getCreatedAtDate() {
        return createdAtDate;
    }

    public void setCreatedAtDate(String createdAtDate) {
        this.createdAtDate = createdAtDate;
    }
}
