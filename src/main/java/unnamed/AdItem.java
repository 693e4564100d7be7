/*
 * Holds one ad entry's link, title, description and image URL as plain mutable fields; only the
 * link and description can be read back, and MoreAdsAdapter loads the link as an image.
 */
package unnamed;

public class AdItem {
    private String link;
    private String title;
    private String description;
    private String imageUrl;

    public void setTitle(String adTitle) {
        this.title = adTitle;
    }

    public void setImageUrl(String img) {
        this.imageUrl = img;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
