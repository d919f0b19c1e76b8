package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-content screen as CategoryPresenter sees it: it receives the content types and the
 * sub-categories of the chosen type.
 */
public interface CategoryCallback {
    void showTypeOptions(List<String> categories);

    void showSubCategories(ArrayList<CategoryItem3> itemObjectList);
}
