/*
 * Plain data holder for one flight, with destination, flight number, airline and a long timestamp.
 * Each value is a public field with a getter and a setter. The setters store values as given, null
 * included, with no checks.
 */
package unnamed;

public class FlightRecord {
    public String destination;
    public long timestamp;
    public String flightNumber;

    public String getDestination() {
        return destination;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public String airline;

    public String getAirline() {
        return airline;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
