/*
 * Holds one commodity price record as a serializable bean; its fields are public, so they can be
 * read or written directly or through the getters and setters. price and diff are boxed Double
 * values that stay null until set, while level, average and timestamp are primitives that read as
 * zero until their setters run.
 */
package unnamed;

import java.io.Serializable;

/**
 * Serializable with no transient fields, so every value below travels with the object, including
 * the boxed price and diff.
 */
public class MarketPrice implements Serializable{

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String name;
    public String denom;
    public String type;
    public String regency;
    public String date;
    public String code;
    public int level;
    /**
     * Boxed so that a missing value can stay null; getPrice and getDiff hand that null back
     * unchanged, so callers that unbox must check first.
     */
    public Double price, diff;
    public double average;
    public String trend;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * A plain long that stays 0 until setTimestamp is called; nothing here ties it to the date
     * string.
     */
    public long timestamp;

    public String getDate() {
        return date;
    }

    public int getLevel() {
        return level;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getRegency() {
        return regency;
    }

    public double getAverage() {
        return average;
    }

    public Double getPrice() {
        return price;
    }

    public Double getDiff() {
        return diff;
    }


    public String getName() {
        return name;
    }

    public String getTrend() {
        return trend;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDenom() {
        return denom;
    }
    public void setDenom(String denom){
        this.denom = denom;
    }

    public void setSource(String source) {
    }

    public void setIndex(int index) {
    }

    public void setNote(String note) {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type =type;
    }

    public void setRegency(String regency) {
        this.regency = regency;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setPrice(Double price) {
        this.price =price;
    }

    public void setDiff(Double diff) {
        this.diff = diff;
    }
}
