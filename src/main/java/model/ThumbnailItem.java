package model;

/**
 * One thumbnail of SearchThumbnailFragment, kept in MainActivity.thumbnailItems.
 */
public class ThumbnailItem {
    /**
     * The member this thumbnail belongs to.
     */
    public int userId;
    public int sex;
    public String imageUrl;
    public String extraText;
    public boolean flagged;
}
