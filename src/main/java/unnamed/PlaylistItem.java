/*
 * Plain holder whose eight string fields start as null and are filled one by one, through the
 * setters or directly, since every field is public. Nothing is checked or converted.
 */
package unnamed;

/**
 * One item of a YouTube playlist: the channel, the playlist, the video id, title, description,
 * publish time and thumbnail address.
 */
public class PlaylistItem {
    /**
     * publishedAt stays the text it was given and is never parsed here, and thumbnailUrl is a
     * plain string, so formatting and loading are up to the reader.
     */
    public String channelId, channelTitle, playlistId, videoId, title, description, publishedAt, thumbnailUrl;

    /**
     * This is the only constructor, so every value arrives through setters or field writes.
     */
    public PlaylistItem() {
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

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
