package app.ui.actions;

import misanix.Misanix;
import app.fb2.StyleManager;
import app.model.Book;
import app.model.TextStyle;
import app.text.Device;
import app.text.IconLoader;
import ui.Action;
import ui.CaptionLabel;
import ui.CheckBox;
import ui.ItemList;
import ui.ListItem;
import ui.SelectList;
import ui.TextInput;
import app.book.view.MenuView;
import lang.I18n;

import java.util.Vector;

public final class ProfileSettingsMenu {
    public final ItemList createSettingsMenu(final MenuView menuView, final Action action) {
        final ShowDeleteBookAction showDeleteBookAction = new ShowDeleteBookAction(this, menuView, action);
        final ItemList list;
        (list = new ItemList(menuView)).setListener(action);
        list.setTitle(I18n.get("bookSettings"));
        list.setIcon(IconLoader.load("books"));
        final ListItem listItem;
        (listItem = new ListItem()).setTitle(I18n.get("createNewProfile"));
        listItem.setIcon(IconLoader.load("profiles"));
        listItem.setOverlayImage(IconLoader.load("plus"));
        listItem.setArrow(true);
        listItem.setAction(new DeleteBookAction(this, menuView, showDeleteBookAction));
        list.addItem(listItem);
        final CaptionLabel captionLabel;
        (captionLabel = new CaptionLabel()).setText(I18n.get("profiles"));
        list.addItem(captionLabel);
        final Vector styles = StyleManager.instance.getStyles();
        for (int i = 0; i < styles.size(); ++i) {
            final Book book = (Book) styles.elementAt(i);
            final ListItem listItem2;
            (listItem2 = new ListItem()).setTitle(book.name);
            listItem2.setIcon(book.getIcon());
            if (book.active) {
                listItem2.setSubtitle(I18n.get("active"));
            }
            listItem2.setArrow(true);
            listItem2.setAction(new ConfirmDeleteBookAction(this, menuView, showDeleteBookAction, book));
            list.addItem(listItem2);
        }
        return list;
    }

    public final ItemList createProfileMenu(final MenuView menuView, final Action action, final Book book) {
        final RefreshAction profileSettingsHandler = new RefreshAction(this, menuView, action, book);
        final ItemList list = new ItemList(menuView);
        list.setListener(action);
        list.setTitle(I18n.get("profilesSettings"));
        list.setIcon(IconLoader.load("books"));
        final ListItem listItem;
        (listItem = new ListItem()).setTitle(I18n.get("bookStyles"));
        listItem.setIcon(IconLoader.load("style"));
        listItem.setArrow(true);
        listItem.setAction(new SaveDataAction(this, menuView, profileSettingsHandler, book));
        list.addItem(listItem);
        final ListItem listItem2;
        (listItem2 = new ListItem()).setTitle(I18n.get("backgroundColor"));
        listItem2.setArrow(true);
        listItem2.setMarkerColor(book.backgroundColor);
        listItem2.setAction(new LoadDataAction2(this, menuView, profileSettingsHandler, book));
        list.addItem(listItem2);
        if (Misanix.lightSettings.isAvailable() || Misanix.lightSettings.isSupported()) {
            final ListItem listItem3;
            (listItem3 = new ListItem()).setTitle(I18n.get("lightControl"));
            listItem3.setIcon(IconLoader.load("light"));
            listItem3.setArrow(true);
            listItem3.setAction(new SaveSettingsAction2(this, menuView, profileSettingsHandler, book));
            list.addItem(listItem3);
        }
        return list;
    }

    static ItemList createNewProfileMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action) {
        final ShowBookAction2 newProfileMenuAction = new ShowBookAction2(profileSettingsMenu, menuView, action);
        final ItemList list;
        (list = new ItemList(menuView)).setListener(action);
        list.setTitle(I18n.get("newProfile"));
        final TextInput textInput;
        (textInput = new TextInput()).setTitle(I18n.get("newProfile"));
        textInput.setIcon(IconLoader.load("profiles"));
        textInput.setOverlayImage(IconLoader.load("plus"));
        textInput.setSubtitle(I18n.get("newProfileBasedOnDefaultSettings"));
        textInput.setText(I18n.get("profile"));
        textInput.setCallback(new CreateBookAction(profileSettingsMenu, textInput, action));
        list.addItem(textInput);
        final ListItem listItem;
        (listItem = new ListItem()).setTitle(I18n.get("copyProfile"));
        listItem.setIcon(IconLoader.load("profiles"));
        listItem.setOverlayImage(IconLoader.load("plus"));
        listItem.setSubtitle(I18n.get("copyProfileComment"));
        listItem.setArrow(true);
        listItem.setAction(new LoadLibraryAction(profileSettingsMenu, menuView, newProfileMenuAction));
        list.addItem(listItem);
        return list;
    }

    static ItemList createProfileActionsMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action, final Book book) {
        final ShowDeleteConfirmAction profileMenuAction = new ShowDeleteConfirmAction(profileSettingsMenu, menuView, action, book);
        final ItemList list;
        (list = new ItemList(menuView)).setListener(action);
        list.setTitle(new StringBuffer(String.valueOf(I18n.get("profile"))).append(": ").append(book.name).toString());
        list.setIcon(book.getIcon());
        final ListItem listItem;
        (listItem = new ListItem()).setTitle(I18n.get("changeSettings"));
        listItem.setArrow(true);
        listItem.setAction(new ShowProfileAction(profileSettingsMenu, menuView, profileMenuAction, book));
        list.addItem(listItem);
        final TextInput textInput;
        (textInput = new TextInput()).setTitle(I18n.get("rename"));
        textInput.setText(book.name);
        textInput.setCallback(new RenameProfileAction(profileSettingsMenu, book, textInput, menuView, action));
        list.addItem(textInput);
        final ListItem listItem2;
        (listItem2 = new ListItem()).setTitle(I18n.get("chooseProfilePicture"));
        listItem2.setIcon(book.getIcon());
        listItem2.setArrow(true);
        listItem2.setAction(new ShowInfoAction(profileSettingsMenu, menuView, profileMenuAction, book));
        list.addItem(listItem2);
        if (!book.active) {
            final ListItem listItem3;
            (listItem3 = new ListItem()).setTitle(I18n.get("activate"));
            listItem3.setAction(new RefreshLibraryAction(profileSettingsMenu, book, action));
            list.addItem(listItem3);
        }
        if (!book.isBuiltIn()) {
            final ListItem listItem4;
            (listItem4 = new ListItem()).setTitle(I18n.get("delete"));
            listItem4.setAction(new DeleteProfilePrompt(profileSettingsMenu, menuView, book, action));
            list.addItem(listItem4);
        }
        return list;
    }

    static ItemList createStyleMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action, final TextStyle textStyle, final Book book) {
        final ConfirmSyncAction textStyleMenuAction = new ConfirmSyncAction(profileSettingsMenu, menuView, action, textStyle, book);
        final ItemList list;
        (list = new ItemList(menuView)).setListener(action);
        list.setTitle(new StringBuffer(String.valueOf(textStyle.name)).append(" ").append(I18n.get("style")).toString());
        final CaptionLabel captionLabel;
        (captionLabel = new CaptionLabel()).setText(I18n.get("font"));
        list.addItem(captionLabel);
        if (Device.hasNokiaUi()) {
            final TextInput textInput;
            (textInput = new TextInput()).setTitle(I18n.get("size"));
            textInput.setInputType(2);
            textInput.setText(new StringBuffer(String.valueOf(textStyle.getSize())).toString());
            textInput.setSubtitle(new StringBuffer(String.valueOf(textStyle.getSize())).append("px").toString());
            textInput.setCallback(new AdjustMarginAction(profileSettingsMenu, textInput, textStyle, menuView, action, book));
            list.addItem(textInput);
        }
        else {
            final SelectList list2;
            (list2 = new SelectList(menuView)).addOption(I18n.get("small"), new Integer(20));
            list2.addOption(I18n.get("medium"), new Integer(30));
            list2.addOption(I18n.get("large"), new Integer(40));
            Object o;
            if (textStyle.getSize() <= 20) {
                o = new Integer(20);
            }
            else if (textStyle.getSize() >= 40) {
                o = new Integer(40);
            }
            else {
                o = new Integer(30);
            }
            list2.selectValue(o);
            list2.setMultiSelect(false);
            list2.setTitle(I18n.get("size"));
            list2.setCallback(new ClearPageAction(profileSettingsMenu, textStyle, list2, textStyleMenuAction));
            list.addItem(list2);
        }
        final ListItem listItem;
        (listItem = new ListItem()).setTitle(I18n.get("color"));
        listItem.setMarkerColor(textStyle.color);
        listItem.setArrow(true);
        listItem.setAction(new SaveStoreAction(profileSettingsMenu, menuView, textStyleMenuAction, textStyle));
        list.addItem(listItem);
        final CheckBox checkBox;
        (checkBox = new CheckBox()).setTitle(I18n.get("fontBold"));
        checkBox.setChecked(textStyle.isBold());
        checkBox.setAction(new SetDisplayModeAction(profileSettingsMenu, textStyle, checkBox));
        list.addItem(checkBox);
        final CheckBox checkBox2;
        (checkBox2 = new CheckBox()).setTitle(I18n.get("fontItalic"));
        checkBox2.setChecked(textStyle.isItalic());
        checkBox2.setAction(new SetFontSizeAction(profileSettingsMenu, textStyle, checkBox2));
        list.addItem(checkBox2);
        final CheckBox checkBox3;
        (checkBox3 = new CheckBox()).setTitle(I18n.get("fontUnderline"));
        checkBox3.setChecked(textStyle.isUnderlined());
        checkBox3.setAction(new SetTitleAction(profileSettingsMenu, textStyle, checkBox3));
        list.addItem(checkBox3);
        final CheckBox checkBox4;
        (checkBox4 = new CheckBox()).setTitle(I18n.get("fontStrikeout"));
        checkBox4.setChecked(textStyle.indented);
        checkBox4.setAction(new MarkBookAction(profileSettingsMenu, textStyle, checkBox4));
        list.addItem(checkBox4);
        final CaptionLabel captionLabel2;
        (captionLabel2 = new CaptionLabel()).setText(I18n.get("textAlignment"));
        list.addItem(captionLabel2);
        final TextInput textInput2;
        (textInput2 = new TextInput()).setTitle(I18n.get("leftPadding"));
        textInput2.setText(new StringBuffer(String.valueOf(textStyle.spacing)).toString());
        textInput2.setSubtitle(new StringBuffer(String.valueOf(textStyle.spacing)).append("px").toString());
        textInput2.setInputType(2);
        textInput2.setCallback(new RandomizeCoverAction(profileSettingsMenu, textInput2, textStyle, menuView, action, book));
        list.addItem(textInput2);
        final TextInput textInput3;
        (textInput3 = new TextInput()).setTitle(I18n.get("rightPadding"));
        textInput3.setText(new StringBuffer(String.valueOf(textStyle.padding)).toString());
        textInput3.setSubtitle(new StringBuffer(String.valueOf(textStyle.padding)).append("px").toString());
        textInput3.setInputType(2);
        textInput3.setCallback(new RandomizeColorAction(profileSettingsMenu, textInput3, textStyle, menuView, action, book));
        list.addItem(textInput3);
        final SelectList list3;
        (list3 = new SelectList(menuView)).addOption(I18n.get("justify"), new Integer(3));
        list3.addOption(I18n.get("left"), new Integer(1));
        list3.addOption(I18n.get("right"), new Integer(2));
        list3.addOption(I18n.get("center"), new Integer(0));
        list3.selectValue(new Integer(textStyle.align));
        list3.setMultiSelect(false);
        list3.setTitle(I18n.get("alignment"));
        list3.setCallback(new ApplyFontAction(profileSettingsMenu, textStyle, list3, textStyleMenuAction));
        list.addItem(list3);
        return list;
    }

    static ItemList createCopyProfileMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action) {
        final ItemList list;
        (list = new ItemList(menuView)).setListener(action);
        list.setTitle(I18n.get("copyProfile"));
        final Vector styles = StyleManager.instance.getStyles();
        for (int i = 0; i < styles.size(); ++i) {
            final Book book = (Book) styles.elementAt(i);
            final TextInput textInput;
            (textInput = new TextInput()).setTitle(book.name);
            textInput.setText(book.name);
            textInput.setIcon(book.getIcon());
            textInput.setCallback(new FinishAction(profileSettingsMenu, book, textInput, action, menuView));
            list.addItem(textInput);
        }
        return list;
    }

    static ItemList createPictureMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action, final Book book) {
        final ItemList list;
        (list = new ItemList(menuView)).setListener(action);
        list.setTitle(I18n.get("chooseProfilePicture"));
        final ListItem listItem;
        (listItem = new ListItem()).setIcon(IconLoader.load("person"));
        listItem.setTitle("Personal");
        listItem.setAction(new SetSourcePersonAction(profileSettingsMenu, book, action));
        list.addItem(listItem);
        final ListItem listItem2;
        (listItem2 = new ListItem()).setIcon(IconLoader.load("sun"));
        listItem2.setTitle("Day");
        listItem2.setAction(new SetSourceSunAction(profileSettingsMenu, book, action));
        list.addItem(listItem2);
        final ListItem listItem3;
        (listItem3 = new ListItem()).setIcon(IconLoader.load("moon"));
        listItem3.setTitle("Night");
        listItem3.setAction(new SetSourceMoonAction(profileSettingsMenu, book, action));
        list.addItem(listItem3);
        final ListItem listItem4;
        (listItem4 = new ListItem()).setIcon(IconLoader.load("heart"));
        listItem4.setTitle("Heart");
        listItem4.setAction(new MarkHeartAction(profileSettingsMenu, book, action));
        list.addItem(listItem4);
        final ListItem listItem5;
        (listItem5 = new ListItem()).setIcon(IconLoader.load("rate"));
        listItem5.setTitle("Star");
        listItem5.setAction(new MarkRatedAction(profileSettingsMenu, book, action));
        list.addItem(listItem5);
        final ListItem listItem6;
        (listItem6 = new ListItem()).setIcon(IconLoader.load("bus"));
        listItem6.setTitle("Bus");
        listItem6.setAction(new SetSourceBusAction(profileSettingsMenu, book, action));
        list.addItem(listItem6);
        final ListItem listItem7;
        (listItem7 = new ListItem()).setIcon(IconLoader.load("home"));
        listItem7.setTitle("Home");
        listItem7.setAction(new SetSourceHomeAction(profileSettingsMenu, book, action));
        list.addItem(listItem7);
        final ListItem listItem8;
        (listItem8 = new ListItem()).setIcon(IconLoader.load("phone"));
        listItem8.setTitle("Phone");
        listItem8.setAction(new SetSourcePhoneAction(profileSettingsMenu, book, action));
        list.addItem(listItem8);
        final ListItem listItem9;
        (listItem9 = new ListItem()).setIcon(IconLoader.load("world"));
        listItem9.setTitle("World");
        listItem9.setAction(new SetSourceWorldAction(profileSettingsMenu, book, action));
        list.addItem(listItem9);
        return list;
    }

    static ItemList createBookStylesMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action, final Book book) {
        final SaveNewPageAction bookStylesMenuAction = new SaveNewPageAction(profileSettingsMenu, menuView, action, book);
        final ItemList list;
        (list = new ItemList(menuView)).setListener(action);
        list.setTitle(I18n.get("bookStyles"));
        final Vector styles = book.styles;
        for (int i = 0; i < styles.size(); ++i) {
            final TextStyle textStyle = (TextStyle) styles.elementAt(i);
            final ListItem listItem;
            (listItem = new ListItem()).setTitle(textStyle.name);
            listItem.setArrow(true);
            listItem.setAction(new ShowSyncAction(profileSettingsMenu, menuView, bookStylesMenuAction, textStyle, book));
            list.addItem(listItem);
        }
        return list;
    }

    static ItemList createLightControlMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action, final Book book) {
        final ItemList list;
        (list = new ItemList(menuView)).setListener(action);
        list.setTitle(I18n.get("lightControl"));
        if (Misanix.lightSettings.isSupported()) {
            final SelectList list2;
            (list2 = new SelectList(menuView)).setTitle(I18n.get("intensivity"));
            list2.setMultiSelect(false);
            for (int i = 100; i >= 10; i -= 10) {
                list2.addOption(new StringBuffer(String.valueOf(i)).append("%").toString(), new Integer(i));
            }
            list2.selectValue(new Integer(book.lightLevel));
            list2.setCallback(new SetOrientationAction(profileSettingsMenu, list2, book, menuView, action));
            list.addItem(list2);
        }
        if (Misanix.lightSettings.isAvailable()) {
            final SelectList list3;
            (list3 = new SelectList(menuView)).setTitle(I18n.get("duration"));
            list3.setMultiSelect(false);
            list3.addOption(I18n.get("phoneDefault"), new Integer(0));
            list3.addOption(new StringBuffer("1 ").append(I18n.get("minutes")).toString(), new Integer(1));
            list3.addOption(new StringBuffer("5 ").append(I18n.get("minutes")).toString(), new Integer(5));
            list3.addOption(new StringBuffer("10 ").append(I18n.get("minutes")).toString(), new Integer(10));
            list3.selectValue(new Integer(book.lightDuration));
            list3.setCallback(new SetPageAction(profileSettingsMenu, list3, book, menuView, action));
            list.addItem(list3);
        }
        return list;
    }
}
