package mg.locations.track5;

/** The last location received from one sender, as SingleLocationView shows it. */
public class LocationMessageContents {
    /**
     * Every field is text; Lat and Lon go to the map screen as strings, never parsed here.
     */
    public String Street;
    public String Area;
    public String City;
    public String Country;
    public String Lat;
    public String Lon;
    public String Battery;
    public String Date;
    public String Notes;

    public LocationMessageContents(String street, String area, String city, String country, String lat, String lon, String battery, String date, String notes) {
        Street = street;
        Area = area;
        City = city;
        Country = country;
        Lat = lat;
        Lon = lon;
        Battery = battery;
        Date = date;
        Notes = notes;
    }
}
