package unnamed;

import java.util.List;

/**
 * The comments of one complaint, as the comment list of the complaint service groups them.
 */
public class CommentGroup {

    public String id;
    public List<Comment2> comments;

    public void setId(String id) {
        this.id = id;
    }

    public List<Comment2> getComments() {
        return comments;
    }

    public void setComments(List<Comment2> comments) {
        this.comments = comments;
    }
}
