/*
 * Builds the community screens for one book as ItemLists on a MenuView: a top menu with rating and
 * comments entries, a five-step rating menu, a comments menu with a send box, and a list of
 * comments fetched online. Each entry carries an Action built with this builder, the menu and the
 * book, and those actions reach the static builders with the builder passed in explicitly. The
 * caller's action is set as every list's listener and is also handed down to the nested actions.
 */
package app.ui.actions;

import app.book.Book;
import app.book.view.MenuView;
import app.fb2.SearchBookOnlineManager;
import app.text.AppUtils;
import app.text.IconLoader;
import java.util.Vector;
import lang.I18n;
import ui.Action;
import ui.ItemList;
import ui.ListItem;
import ui.TextInput;

public final class CommunityMenuBuilder {

    public final ItemList buildCommunityMenu(MenuView menu, Book book, Action action) {
        ItemList list = new ItemList(menu);
        list.setTitle(book.title);
        list.setListener(action);
        list.setIcon(IconLoader.load("community"));

        // One ShowRatingAction is shared as the follow-up of both entries below.
        ShowRatingAction ratingAction = new ShowRatingAction(this, menu, book, action);

        ListItem rateItem = new ListItem();
        rateItem.setArrow(true);
        rateItem.setTitle(I18n.get("rate"));
        rateItem.setIcon(IconLoader.load("rate"));
        // A rate of 0 shows the notRated text; any other value is shown after
        // AppUtils.truncateDecimals with 1.
        if (book.rate == 0) {
            rateItem.setSubtitle(I18n.get("notRated"));
        } else {
            rateItem.setSubtitle(I18n.get("rate") + ": " + AppUtils.truncateDecimals(book.rate, 1));
        }
        rateItem.setAction(new RemoveCommentAction(this, menu, book, ratingAction));
        list.addItem(rateItem);

        ListItem commentsItem = new ListItem();
        commentsItem.setArrow(true);
        commentsItem.setTitle(I18n.get("comments"));
        commentsItem.setIcon(IconLoader.load("comments"));
        // A count of 0 shows the noComments text instead of a number.
        if (book.comments == 0) {
            commentsItem.setSubtitle(I18n.get("noComments"));
        } else {
            commentsItem.setSubtitle(I18n.get("comments") + ": " + book.comments);
        }
        commentsItem.setAction(new SetRatingAction(this, menu, book, ratingAction));
        list.addItem(commentsItem);

        return list;
    }

    static ItemList buildRateSubmenu(CommunityMenuBuilder builder, MenuView menu, Book book, Action action) {
        ItemList list = new ItemList(menu);
        list.setTitle(I18n.get("rate") + " " + book.title);
        list.setListener(action);
        list.setIcon(IconLoader.load("community"));

        // Scores run from 1 to 5 inclusive, and each item's RateBookPrompt receives its own score
        // i, so choosing the third item passes 3.
        for (int i = 1; i <= 5; i++) {
            ListItem item = new ListItem();
            item.setIcon(IconLoader.load("rate"));
            item.setTitle(I18n.get("rate") + ": " + i);
            item.setAction(new RateBookPrompt(builder, menu, book, i, action));
            list.addItem(item);
        }

        return list;
    }

    static ItemList buildCommentsMenu(CommunityMenuBuilder builder, MenuView menu, Book book, Action action) {
        ItemList list = new ItemList(menu);
        list.setTitle(book.title);
        list.setListener(action);
        list.setIcon(IconLoader.load("comments"));

        ShowRatingResultAction showResult = new ShowRatingResultAction(builder, menu, book, action);

        final TextInput comment = new TextInput();
        comment.setTitle(I18n.get("sendComment"));
        // The TextInput is capped at a max size of 200, and its callback is an EditCommentAction
        // that holds the input itself.
        comment.setMaxSize(200);
        comment.setCallback(new EditCommentAction(builder, comment, book, menu, action));
        list.addItem(comment);

        ListItem viewComments = new ListItem();
        viewComments.setArrow(true);
        viewComments.setTitle(I18n.get("viewComments"));
        viewComments.setSubtitle(I18n.get("comments") + ": " + book.comments);
        viewComments.setAction(new AddCommentAction(builder, menu, book, showResult));
        list.addItem(viewComments);

        return list;
    }

    static ItemList buildCommentsListMenu(CommunityMenuBuilder builder, MenuView menu, Book book, Action action) {
        ItemList list = new ItemList(menu);
        list.setTitle(I18n.get("comments"));
        list.setListener(action);

        // Comments are fetched by the book's globalId each time this menu is built; an empty
        // Vector yields a list with no items.
        Vector comments = SearchBookOnlineManager.instance.getBookComments(book.globalId);
        for (int i = 0; i < comments.size(); i++) {
            ListItem item = new ListItem();
            String comment = (String) comments.elementAt(i);
            // The full comment text serves as both title and subtitle, and ShowCommentTextAction
            // receives it too.
            item.setTitle(comment);
            item.setSubtitle(comment);
            item.setAction(new ShowCommentTextAction(builder, menu, comment));
            list.addItem(item);
        }

        return list;
    }

}
