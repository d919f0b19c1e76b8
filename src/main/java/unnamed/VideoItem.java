/*
 * Holds one playlist video as eight public strings, each with a getter and a setter.
 */
package unnamed;

/**
 * One video of a YouTube playlist: the channel, the playlist, the video id, title, description,
 * publish time and thumbnail address.
 */
public class VideoItem {
    public String channelId, channelTitle, playlistId, videoId, title, description, published, thumbnail;

    public VideoItem() {
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublished() {
        return published;
    }

    /**
     * Sets published. The method name differs from the field's, so callers must use
     * setPublishedAt.
     */
    public void setPublishedAt(String published) {
        this.published = published;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
