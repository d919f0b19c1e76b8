/*
 * Holds one flight row as plain text fields that are filled through the setters and read back
 * through the getters, with no check on any value. getIconName derives the board icon name from
 * flightNumber alone, and iataCode, date and terminal play no part in it.
 */
package unnamed;

/**
 * One flight of an airport's departure or arrival board. The airline's logo is named by its IATA
 * code, its board icon by the airline designator that starts the flight number.
 */
public class FlightItem {

    public String airlineName;
    public String flightNumber;
    public String fromTo;
    public String schedule;
    public String estimate;
    public String status;
    public String destination;
    public String operator;
    public String iataCode;
    public String date;
    public String terminal;

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getFromTo() {
        return fromTo;
    }

    public void setFromTo(String fromTo) {
        this.fromTo = fromTo;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getEstimate() {
        return estimate;
    }

    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getIconName() {
        // Trims the number, keeps the part before the first space or hyphen, then strips the
        // digits at its end. For example, "GA 123" gives "GA", "JT-610" gives "JT", and "QZ7510"
        // gives "QZ". flightNumber must be set first, because a null value throws
        // NullPointerException, and an empty one yields an empty name.
        return flightNumber.trim().split("[ -]")[0].replaceAll("[0-9]+$", "");
    }
}
