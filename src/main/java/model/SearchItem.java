package model;

/**
 * One search result row (SearchListFragment, SearchMapFragment), kept in MainActivity.searchResults.
 */
public class SearchItem {
    /**
     * Identifies the member of this result row; the other fields describe that member.
     */
    public int userId;
    public String nickName;
    public int sex;
    public String age;
    public String imageUrl;
    public String selfIntroduction;
    public double latitude;
    public double longitude;
    public double distance;
    public boolean showOnMap;
}
