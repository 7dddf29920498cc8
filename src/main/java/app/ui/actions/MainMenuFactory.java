/*
 * Builds the localized home menu with five items, in this order: library, add new books, search,
 * common settings and exit. Each item gets a translated title, an icon and an action. The first
 * four actions share one LoadDataAction that is tied to this factory and the given MenuView, so
 * the pages they open work against the same view.
 */
package app.ui.actions;

import app.text.IconLoader;
import ui.ItemList;
import ui.ListItem;
import app.book.view.MenuView;
import lang.I18n;

public final class MainMenuFactory {
    /**
     * Returns a new list on each call, and nothing is cached between calls.
     */
    public final ItemList createMainMenu(MenuView menuCreator) {
        final ItemList menu = new ItemList(menuCreator);
        // One context object is made per menu and handed to each navigation action below.
        LoadDataAction context = new LoadDataAction(this, menuCreator);

        menu.setTitle(I18n.get("home"));

        // Library

        ListItem library = new ListItem();
        library.setTitle(I18n.get("library"));
        library.setArrow(true);
        library.setIcon(IconLoader.load("library"));

        // Items with an arrow open a further page through their action.
        library.setAction(new OpenFirstPageAction(this, menuCreator, context));

        menu.addItem(library);


        // Add new...

        ListItem addNew = new ListItem();
        addNew.setTitle(I18n.get("addNewBooks"));
        addNew.setArrow(true);
        addNew.setIcon(IconLoader.load("book"));
        // The plus overlay is drawn over the book icon to mark adding.
        addNew.setOverlayImage(IconLoader.load("plus"));
        addNew.setAction(new OpenSecondPageAction(this, menuCreator, context));

        menu.addItem(addNew);

        // Search in library
        ListItem searchInLibrary = new ListItem();
        searchInLibrary.setTitle(I18n.get("searchBooks"));
        searchInLibrary.setArrow(true);
        searchInLibrary.setIcon(IconLoader.load("search"));
        searchInLibrary.setAction(new OpenThirdPageAction(this, menuCreator, context));
        menu.addItem(searchInLibrary);

        // Common settings

        ListItem commonSettings = new ListItem();
        commonSettings.setTitle(I18n.get("settings"));
        commonSettings.setArrow(true);
        commonSettings.setIcon(IconLoader.load("gears"));

        commonSettings.setAction(new OpenFourthPageAction(this, menuCreator, context));

        menu.addItem(commonSettings);

        // Exit
        ListItem exit = new ListItem();
        exit.setTitle(I18n.get("exitApplication"));
        exit.setIcon(IconLoader.load("error"));
        exit.setAction(new GoBackAction(this, menuCreator));
        menu.addItem(exit);

        // The items appear in the order in which they were added above.
        return menu;
    }
}
