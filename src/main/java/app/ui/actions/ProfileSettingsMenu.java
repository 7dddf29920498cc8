/*
 * Builds the menus for reading profiles: the profile list, creating or copying a profile, the
 * actions and settings of one profile, the text styles, the profile picture and light control.
 * Profiles are Book objects from StyleManager.instance.getStyles(), and each holds its own
 * TextStyle list. Every builder makes an ItemList tied to the given MenuView and listener Action.
 * Its items carry action objects that hold this menu instance and the target Book or TextStyle;
 * the static builders take that instance explicitly. Controls start from the current Book or
 * TextStyle values, and their callbacks receive the control itself so the new value can be read
 * back.
 */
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
import javax.microedition.lcdui.TextField;

public final class ProfileSettingsMenu {
    /**
     * The top list holds a "create new profile" entry, then a caption, then one row per profile.
     * The active profile is marked by a subtitle, and every row leads to that profile's actions.
     */
    public final ItemList createSettingsMenu(final MenuView menuView, final Action action) {
        // One instance is shared by the create entry and by every profile row.
        final ShowDeleteBookAction showDeleteBookAction = new ShowDeleteBookAction(this, menuView, action);
        final ItemList list = new ItemList(menuView);
        list.setListener(action);
        list.setTitle(I18n.get("bookSettings"));
        list.setIcon(IconLoader.load("books"));
        final ListItem newProfileItem = new ListItem();
        newProfileItem.setTitle(I18n.get("createNewProfile"));
        newProfileItem.setIcon(IconLoader.load("profiles"));
        newProfileItem.setOverlayImage(IconLoader.load("plus"));
        newProfileItem.setArrow(true);
        newProfileItem.setAction(new DeleteBookAction(this, menuView, showDeleteBookAction));
        list.addItem(newProfileItem);
        final CaptionLabel captionLabel = new CaptionLabel();
        captionLabel.setText(I18n.get("profiles"));
        list.addItem(captionLabel);
        final Vector styles = StyleManager.instance.getStyles();
        for (int i = 0; i < styles.size(); ++i) {
            final Book book = (Book) styles.elementAt(i);
            final ListItem profileItem = new ListItem();
            profileItem.setTitle(book.name);
            profileItem.setIcon(book.getIcon());
            if (book.active) {
                profileItem.setSubtitle(I18n.get("active"));
            }
            profileItem.setArrow(true);
            profileItem.setAction(new ConfirmDeleteBookAction(this, menuView, showDeleteBookAction, book));
            list.addItem(profileItem);
        }
        return list;
    }

    /**
     * Shows the settings of one profile: text styles, background colour (with its current colour
     * as a marker) and, where the device allows, light control. All three share one RefreshAction
     * that holds the book.
     */
    public final ItemList createProfileMenu(final MenuView menuView, final Action action, final Book book) {
        final RefreshAction profileSettingsHandler = new RefreshAction(this, menuView, action, book);
        final ItemList list = new ItemList(menuView);
        list.setListener(action);
        list.setTitle(I18n.get("profilesSettings"));
        list.setIcon(IconLoader.load("books"));
        final ListItem stylesItem = new ListItem();
        stylesItem.setTitle(I18n.get("bookStyles"));
        stylesItem.setIcon(IconLoader.load("style"));
        stylesItem.setArrow(true);
        stylesItem.setAction(new SaveDataAction(this, menuView, profileSettingsHandler, book));
        list.addItem(stylesItem);
        final ListItem backgroundItem = new ListItem();
        backgroundItem.setTitle(I18n.get("backgroundColor"));
        backgroundItem.setArrow(true);
        backgroundItem.setMarkerColor(book.backgroundColor);
        backgroundItem.setAction(new LoadDataAction2(this, menuView, profileSettingsHandler, book));
        list.addItem(backgroundItem);
        // Either capability is enough to show the entry; createLightControlMenu then shows the
        // intensity and duration controls one by one according to each capability.
        if (Misanix.lightSettings.isAvailable() || Misanix.lightSettings.isSupported()) {
            final ListItem lightItem = new ListItem();
            lightItem.setTitle(I18n.get("lightControl"));
            lightItem.setIcon(IconLoader.load("light"));
            lightItem.setArrow(true);
            lightItem.setAction(new SaveSettingsAction2(this, menuView, profileSettingsHandler, book));
            list.addItem(lightItem);
        }
        return list;
    }

    /**
     * Offers a name field for a new profile, prefilled with the localized word for profile and
     * handed to CreateBookAction, plus an entry that leads to copying an existing profile.
     */
    static ItemList createNewProfileMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action) {
        final ShowBookAction2 newProfileMenuAction = new ShowBookAction2(profileSettingsMenu, menuView, action);
        final ItemList list = new ItemList(menuView);
        list.setListener(action);
        list.setTitle(I18n.get("newProfile"));
        final TextInput textInput = new TextInput();
        textInput.setTitle(I18n.get("newProfile"));
        textInput.setIcon(IconLoader.load("profiles"));
        textInput.setOverlayImage(IconLoader.load("plus"));
        textInput.setSubtitle(I18n.get("newProfileBasedOnDefaultSettings"));
        textInput.setText(I18n.get("profile"));
        textInput.setCallback(new CreateBookAction(profileSettingsMenu, textInput, action));
        list.addItem(textInput);
        final ListItem copyItem = new ListItem();
        copyItem.setTitle(I18n.get("copyProfile"));
        copyItem.setIcon(IconLoader.load("profiles"));
        copyItem.setOverlayImage(IconLoader.load("plus"));
        copyItem.setSubtitle(I18n.get("copyProfileComment"));
        copyItem.setArrow(true);
        copyItem.setAction(new LoadLibraryAction(profileSettingsMenu, menuView, newProfileMenuAction));
        list.addItem(copyItem);
        return list;
    }

    /**
     * Titled "<profile>: <name>" with the profile's icon. The rename field is prefilled with the
     * current name.
     */
    static ItemList createProfileActionsMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action, final Book book) {
        final ShowDeleteConfirmAction profileMenuAction = new ShowDeleteConfirmAction(profileSettingsMenu, menuView, action, book);
        final ItemList list = new ItemList(menuView);
        list.setListener(action);
        list.setTitle(new StringBuffer(String.valueOf(I18n.get("profile"))).append(": ").append(book.name).toString());
        list.setIcon(book.getIcon());
        final ListItem settingsItem = new ListItem();
        settingsItem.setTitle(I18n.get("changeSettings"));
        settingsItem.setArrow(true);
        settingsItem.setAction(new ShowProfileAction(profileSettingsMenu, menuView, profileMenuAction, book));
        list.addItem(settingsItem);
        final TextInput renameInput = new TextInput();
        renameInput.setTitle(I18n.get("rename"));
        renameInput.setText(book.name);
        renameInput.setCallback(new RenameProfileAction(profileSettingsMenu, book, renameInput, menuView, action));
        list.addItem(renameInput);
        final ListItem pictureItem = new ListItem();
        pictureItem.setTitle(I18n.get("chooseProfilePicture"));
        pictureItem.setIcon(book.getIcon());
        pictureItem.setArrow(true);
        pictureItem.setAction(new ShowInfoAction(profileSettingsMenu, menuView, profileMenuAction, book));
        list.addItem(pictureItem);
        // Activation is offered only for a profile that is not already active.
        if (!book.active) {
            final ListItem activateItem = new ListItem();
            activateItem.setTitle(I18n.get("activate"));
            activateItem.setAction(new RefreshLibraryAction(profileSettingsMenu, book, action));
            list.addItem(activateItem);
        }
        // Built-in profiles get no delete entry.
        if (!book.isBuiltIn()) {
            final ListItem deleteItem = new ListItem();
            deleteItem.setTitle(I18n.get("delete"));
            deleteItem.setAction(new DeleteProfilePrompt(profileSettingsMenu, menuView, book, action));
            list.addItem(deleteItem);
        }
        return list;
    }

    /**
     * Builds the editor for one TextStyle: size, colour, four font flags, left and right padding
     * and alignment. The two size controls below are mutually exclusive and depend on
     * Device.hasNokiaUi().
     */
    static ItemList createStyleMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action, final TextStyle textStyle, final Book book) {
        final ConfirmSyncAction textStyleMenuAction = new ConfirmSyncAction(profileSettingsMenu, menuView, action, textStyle, book);
        final ItemList list = new ItemList(menuView);
        list.setListener(action);
        list.setTitle(new StringBuffer(String.valueOf(textStyle.name)).append(" ").append(I18n.get("style")).toString());
        final CaptionLabel fontCaption = new CaptionLabel();
        fontCaption.setText(I18n.get("font"));
        list.addItem(fontCaption);
        if (Device.hasNokiaUi()) {
            final TextInput sizeInput = new TextInput();
            sizeInput.setTitle(I18n.get("size"));
            sizeInput.setInputType(TextField.NUMERIC);
            // The field holds the bare number for editing, while the subtitle shows it with a "px"
            // suffix.
            sizeInput.setText(new StringBuffer(String.valueOf(textStyle.getSize())).toString());
            sizeInput.setSubtitle(new StringBuffer(String.valueOf(textStyle.getSize())).append("px").toString());
            sizeInput.setCallback(new AdjustMarginAction(profileSettingsMenu, sizeInput, textStyle, menuView, action, book));
            list.addItem(sizeInput);
        }
        else {
            // Without the Nokia UI, size can only be one of three presets: 20, 30 or 40.
            final SelectList sizeList = new SelectList(menuView);
            sizeList.addOption(I18n.get("small"), new Integer(20));
            sizeList.addOption(I18n.get("medium"), new Integer(30));
            sizeList.addOption(I18n.get("large"), new Integer(40));
            Object selectedSize;
            // Snaps the current size to a preset so one option can be selected: 18 or 20 selects
            // 20, 45 selects 40, and anything from 21 to 39, for example 25, selects 30.
            if (textStyle.getSize() <= 20) {
                selectedSize = new Integer(20);
            }
            else if (textStyle.getSize() >= 40) {
                selectedSize = new Integer(40);
            }
            else {
                selectedSize = new Integer(30);
            }
            sizeList.selectValue(selectedSize);
            sizeList.setMultiSelect(false);
            sizeList.setTitle(I18n.get("size"));
            // ClearPageAction receives the list so it can read the chosen Integer, and
            // textStyleMenuAction so it can return to this menu.
            sizeList.setCallback(new ClearPageAction(profileSettingsMenu, textStyle, sizeList, textStyleMenuAction));
            list.addItem(sizeList);
        }
        final ListItem colorItem = new ListItem();
        colorItem.setTitle(I18n.get("color"));
        colorItem.setMarkerColor(textStyle.color);
        colorItem.setArrow(true);
        colorItem.setAction(new SaveStoreAction(profileSettingsMenu, menuView, textStyleMenuAction, textStyle));
        list.addItem(colorItem);
        // Each font-flag checkbox starts from the matching TextStyle value and hands itself to its
        // own action so the new state can be read.
        final CheckBox boldBox = new CheckBox();
        boldBox.setTitle(I18n.get("fontBold"));
        boldBox.setChecked(textStyle.isBold());
        boldBox.setAction(new SetDisplayModeAction(profileSettingsMenu, textStyle, boldBox));
        list.addItem(boldBox);
        final CheckBox italicBox = new CheckBox();
        italicBox.setTitle(I18n.get("fontItalic"));
        italicBox.setChecked(textStyle.isItalic());
        italicBox.setAction(new SetFontSizeAction(profileSettingsMenu, textStyle, italicBox));
        list.addItem(italicBox);
        final CheckBox underlineBox = new CheckBox();
        underlineBox.setTitle(I18n.get("fontUnderline"));
        underlineBox.setChecked(textStyle.isUnderlined());
        underlineBox.setAction(new SetTitleAction(profileSettingsMenu, textStyle, underlineBox));
        list.addItem(underlineBox);
        final CheckBox strikeoutBox = new CheckBox();
        strikeoutBox.setTitle(I18n.get("fontStrikeout"));
        strikeoutBox.setChecked(textStyle.strikethrough);
        strikeoutBox.setAction(new MarkBookAction(profileSettingsMenu, textStyle, strikeoutBox));
        list.addItem(strikeoutBox);
        final CaptionLabel alignmentCaption = new CaptionLabel();
        alignmentCaption.setText(I18n.get("textAlignment"));
        list.addItem(alignmentCaption);
        // Both padding fields take numbers only and show the stored value in pixels in their
        // subtitle.
        final TextInput leftPaddingInput = new TextInput();
        leftPaddingInput.setTitle(I18n.get("leftPadding"));
        leftPaddingInput.setText(new StringBuffer(String.valueOf(textStyle.leftPadding)).toString());
        leftPaddingInput.setSubtitle(new StringBuffer(String.valueOf(textStyle.leftPadding)).append("px").toString());
        leftPaddingInput.setInputType(TextField.NUMERIC);
        leftPaddingInput.setCallback(new RandomizeCoverAction(profileSettingsMenu, leftPaddingInput, textStyle, menuView, action, book));
        list.addItem(leftPaddingInput);
        final TextInput rightPaddingInput = new TextInput();
        rightPaddingInput.setTitle(I18n.get("rightPadding"));
        rightPaddingInput.setText(new StringBuffer(String.valueOf(textStyle.rightPadding)).toString());
        rightPaddingInput.setSubtitle(new StringBuffer(String.valueOf(textStyle.rightPadding)).append("px").toString());
        rightPaddingInput.setInputType(TextField.NUMERIC);
        rightPaddingInput.setCallback(new RandomizeColorAction(profileSettingsMenu, rightPaddingInput, textStyle, menuView, action, book));
        list.addItem(rightPaddingInput);
        // The options map to stored align codes: justify 3, left 1, right 2 and center 0.
        // selectValue picks the one equal to textStyle.align.
        final SelectList alignmentList = new SelectList(menuView);
        alignmentList.addOption(I18n.get("justify"), new Integer(3));
        alignmentList.addOption(I18n.get("left"), new Integer(1));
        alignmentList.addOption(I18n.get("right"), new Integer(2));
        alignmentList.addOption(I18n.get("center"), new Integer(0));
        alignmentList.selectValue(new Integer(textStyle.align));
        alignmentList.setMultiSelect(false);
        alignmentList.setTitle(I18n.get("alignment"));
        alignmentList.setCallback(new ApplyFontAction(profileSettingsMenu, textStyle, alignmentList, textStyleMenuAction));
        list.addItem(alignmentList);
        return list;
    }

    /**
     * One text field per existing profile, prefilled with that profile's name; FinishAction
     * receives the source book and the field, so the edited text can name the copy.
     */
    static ItemList createCopyProfileMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action) {
        final ItemList list = new ItemList(menuView);
        list.setListener(action);
        list.setTitle(I18n.get("copyProfile"));
        final Vector styles = StyleManager.instance.getStyles();
        for (int i = 0; i < styles.size(); ++i) {
            final Book book = (Book) styles.elementAt(i);
            final TextInput textInput = new TextInput();
            textInput.setTitle(book.name);
            textInput.setText(book.name);
            textInput.setIcon(book.getIcon());
            textInput.setCallback(new FinishAction(profileSettingsMenu, book, textInput, action, menuView));
            list.addItem(textInput);
        }
        return list;
    }

    /**
     * Offers nine fixed picture choices, each wired to its own action with the book. These titles
     * are literal strings, not localized through I18n.
     */
    static ItemList createPictureMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action, final Book book) {
        final ItemList list = new ItemList(menuView);
        list.setListener(action);
        list.setTitle(I18n.get("chooseProfilePicture"));
        final ListItem personItem = new ListItem();
        personItem.setIcon(IconLoader.load("person"));
        personItem.setTitle("Personal");
        personItem.setAction(new SetSourcePersonAction(profileSettingsMenu, book, action));
        list.addItem(personItem);
        final ListItem dayItem = new ListItem();
        dayItem.setIcon(IconLoader.load("sun"));
        dayItem.setTitle("Day");
        dayItem.setAction(new SetSourceSunAction(profileSettingsMenu, book, action));
        list.addItem(dayItem);
        final ListItem nightItem = new ListItem();
        nightItem.setIcon(IconLoader.load("moon"));
        nightItem.setTitle("Night");
        nightItem.setAction(new SetSourceMoonAction(profileSettingsMenu, book, action));
        list.addItem(nightItem);
        final ListItem heartItem = new ListItem();
        heartItem.setIcon(IconLoader.load("heart"));
        heartItem.setTitle("Heart");
        heartItem.setAction(new MarkHeartAction(profileSettingsMenu, book, action));
        list.addItem(heartItem);
        final ListItem starItem = new ListItem();
        starItem.setIcon(IconLoader.load("rate"));
        starItem.setTitle("Star");
        starItem.setAction(new MarkRatedAction(profileSettingsMenu, book, action));
        list.addItem(starItem);
        final ListItem busItem = new ListItem();
        busItem.setIcon(IconLoader.load("bus"));
        busItem.setTitle("Bus");
        busItem.setAction(new SetSourceBusAction(profileSettingsMenu, book, action));
        list.addItem(busItem);
        final ListItem homeItem = new ListItem();
        homeItem.setIcon(IconLoader.load("home"));
        homeItem.setTitle("Home");
        homeItem.setAction(new SetSourceHomeAction(profileSettingsMenu, book, action));
        list.addItem(homeItem);
        final ListItem phoneItem = new ListItem();
        phoneItem.setIcon(IconLoader.load("phone"));
        phoneItem.setTitle("Phone");
        phoneItem.setAction(new SetSourcePhoneAction(profileSettingsMenu, book, action));
        list.addItem(phoneItem);
        final ListItem worldItem = new ListItem();
        worldItem.setIcon(IconLoader.load("world"));
        worldItem.setTitle("World");
        worldItem.setAction(new SetSourceWorldAction(profileSettingsMenu, book, action));
        list.addItem(worldItem);
        return list;
    }

    /**
     * One row per TextStyle in book.styles, in the Vector's order; each opens the style editor
     * through a shared SaveNewPageAction.
     */
    static ItemList createBookStylesMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action, final Book book) {
        final SaveNewPageAction bookStylesMenuAction = new SaveNewPageAction(profileSettingsMenu, menuView, action, book);
        final ItemList list = new ItemList(menuView);
        list.setListener(action);
        list.setTitle(I18n.get("bookStyles"));
        final Vector styles = book.styles;
        for (int i = 0; i < styles.size(); ++i) {
            final TextStyle textStyle = (TextStyle) styles.elementAt(i);
            final ListItem listItem = new ListItem();
            listItem.setTitle(textStyle.name);
            listItem.setArrow(true);
            listItem.setAction(new ShowSyncAction(profileSettingsMenu, menuView, bookStylesMenuAction, textStyle, book));
            list.addItem(listItem);
        }
        return list;
    }

    /**
     * Each control is added only when lightSettings reports its capability, so the list can end up
     * with one control, both, or none.
     */
    static ItemList createLightControlMenu(final ProfileSettingsMenu profileSettingsMenu, final MenuView menuView, final Action action, final Book book) {
        final ItemList list = new ItemList(menuView);
        list.setListener(action);
        list.setTitle(I18n.get("lightControl"));
        if (Misanix.lightSettings.isSupported()) {
            final SelectList intensityList = new SelectList(menuView);
            intensityList.setTitle(I18n.get("intensivity"));
            intensityList.setMultiSelect(false);
            // Counts down from 100 to 10 in steps of 10, giving ten options from "100%" to "10%".
            for (int i = 100; i >= 10; i -= 10) {
                intensityList.addOption(new StringBuffer(String.valueOf(i)).append("%").toString(), new Integer(i));
            }
            // Selects the option whose value equals book.lightLevel.
            intensityList.selectValue(new Integer(book.lightLevel));
            intensityList.setCallback(new SetOrientationAction(profileSettingsMenu, intensityList, book, menuView, action));
            list.addItem(intensityList);
        }
        if (Misanix.lightSettings.isAvailable()) {
            final SelectList durationList = new SelectList(menuView);
            durationList.setTitle(I18n.get("duration"));
            durationList.setMultiSelect(false);
            // Value 0 stands for the phone's default duration; the other values are minutes.
            durationList.addOption(I18n.get("phoneDefault"), new Integer(0));
            durationList.addOption(new StringBuffer("1 ").append(I18n.get("minutes")).toString(), new Integer(1));
            durationList.addOption(new StringBuffer("5 ").append(I18n.get("minutes")).toString(), new Integer(5));
            durationList.addOption(new StringBuffer("10 ").append(I18n.get("minutes")).toString(), new Integer(10));
            durationList.selectValue(new Integer(book.lightDuration));
            durationList.setCallback(new SetPageAction(profileSettingsMenu, durationList, book, menuView, action));
            list.addItem(durationList);
        }
        return list;
    }
}
