/*
 * Builds the general and reading settings screens from the shared configuration in
 * AppState.instance.getConfig(): buildSettingsMenu creates the general list, whose scroll-mode
 * item leads on to the reading settings, and each control takes its initial state from the config
 * and hands changes to its own action. Several controls appear only on devices with pointer
 * events. saveSettings writes the config object through DataStore.saveOrUpdateObject.
 */
package app.ui.actions;

import java.util.Enumeration;
import java.util.Hashtable;
import app.book.view.BookView;
import app.book.view.BookViewStatus;
import app.book.view.MenuView;
import app.fb2.AppState;
import app.fb2.DataStore;
import app.text.IconLoader;
import app.text.Log;
import lang.I18n;
import lang.TextCodecs;
import ui.Action;
import ui.CheckBox;
import ui.ItemList;
import ui.CaptionLabel;
import ui.ListItem;
import ui.SelectList;

public final class SettingsMenuBuilder {
	private DataStore store;

	public SettingsMenuBuilder() {
		this.store = new DataStore();
	}

	public final ItemList buildSettingsMenu(final MenuView menu, final Action action) {
		final ItemList list = new ItemList(menu);
		list.setListener(action);
		list.setTitle(I18n.get("commonSettings"));
		list.setIcon(IconLoader.load("gears"));

		// One ShowSettingsAction is shared by the scroll-mode item and all three select callbacks,
		// and is also given to ShowReadingSettingsAction.
		final ShowSettingsAction settingsRefresher = new ShowSettingsAction(this, menu, action);

		final ListItem scrollMode = new ListItem();
		scrollMode.setTitle(I18n.get("scrollMode"));
		scrollMode.setArrow(true);
		scrollMode.setAction(new ShowReadingSettingsAction(this, menu, settingsRefresher));
		list.addItem(scrollMode);

		// Without pointer events the list holds four entries: scroll mode, hyphenation, image
		// quality and encodings.
		if (menu.hasPointerEvents()) {
			final SelectList progressLinesMode = new SelectList(menu);
			progressLinesMode.setMultiSelect(false);
			progressLinesMode.setTitle(I18n.get("readingProgressLine"));
			// Option values are boxed Integers of the BookViewStatus constants so they can be
			// compared with the boxed statusMode passed to selectValue.
			progressLinesMode.addOption(I18n.get("simpleView"), new Integer(BookViewStatus.modeBottom));
			progressLinesMode.addOption(I18n.get("advancedView"), new Integer(BookViewStatus.modeTop));
			progressLinesMode.selectValue(new Integer(AppState.instance.getConfig().statusMode));
			progressLinesMode.setCallback(new ApplyFontSizeAction(this, progressLinesMode, settingsRefresher));
			list.addItem(progressLinesMode);
		}

		final CheckBox hyphenateWords = new CheckBox();
		hyphenateWords.setTitle(I18n.get("hyphenateWords"));
		hyphenateWords.setChecked(AppState.instance.getConfig().hyphenation);
		hyphenateWords.setAction(new ApplyNightModeAction(this, hyphenateWords));
		list.addItem(hyphenateWords);

		final SelectList imageQuality = new SelectList(menu);
		imageQuality.setTitle(I18n.get("imageQuality"));
		imageQuality.setMultiSelect(false);
		// The stored imageQuality is the option value, not its row: the rows hold 1, 0 and 2 in
		// that order, so a stored 0 selects the second row.
		imageQuality.addOption(I18n.get("qualityHigh"), new Integer(1));
		imageQuality.addOption(I18n.get("qualityLow"), new Integer(0));
		imageQuality.addOption(I18n.get("noImages"), new Integer(2));
		imageQuality.selectValue(new Integer(AppState.instance.getConfig().imageQuality));
		imageQuality.setCallback(new ApplyLineSpacingAction(this, imageQuality, settingsRefresher));
		list.addItem(imageQuality);


		// The table's keys become option values and its values the shown labels; options appear in
		// Hashtable enumeration order, which is not guaranteed to be insertion or sorted order.
		final Hashtable encodings = TextCodecs.encodings;
		final Enumeration keys = encodings.keys();
		final SelectList encodingList = new SelectList(menu);
		encodingList.setTitle(I18n.get("defaultFileEncodings"));
		encodingList.setMultiSelect(false);
		while (keys.hasMoreElements()) {
			final String encoding = (String)keys.nextElement();
			encodingList.addOption((String)encodings.get(encoding), encoding);
		}
		// The default encoding is preselected by matching the stored string against the option
		// values, which are the table keys.
		encodingList.selectValue(AppState.instance.getConfig().defaultEncoding);
		encodingList.setCallback(new ApplyFontFamilyAction(this, encodingList, settingsRefresher));
		list.addItem(encodingList);

		return list;
	}

	static ItemList buildReadingSettings(final SettingsMenuBuilder settingsMenuBuilder, final MenuView menu, final Action action) {
		final ItemList list = new ItemList(menu);
		list.setListener(action);
		list.setTitle(I18n.get("commonSettings"));
		list.setIcon(IconLoader.load("gears"));

		// viewMode is read once; each of the four mode checkboxes shows whether that single value
		// equals its BookView constant, and each has its own action.
		final int displayMode = AppState.instance.getConfig().viewMode;

		if (menu.hasPointerEvents()) {
			final CheckBox pageByPage = new CheckBox();
			pageByPage.setTitle(I18n.get("pageBypage"));
			pageByPage.setChecked(displayMode == BookView.MODE_FLIP);
			pageByPage.setAction(new SetFlipModeAction(settingsMenuBuilder, menu, action));
			list.addItem(pageByPage);

			final CheckBox continuousScroll = new CheckBox();
			continuousScroll.setTitle(I18n.get("continiusScroll"));
			continuousScroll.setChecked(displayMode == BookView.MODE_SCROLL);
			continuousScroll.setAction(new SetScrollModeAction(settingsMenuBuilder, menu, action));
			list.addItem(continuousScroll);

			final CheckBox topBottom = new CheckBox();
			topBottom.setTitle(I18n.get("top_bottom"));
			topBottom.setChecked(displayMode == BookView.MODE_TAP_ZONE);
			topBottom.setAction(new SetTapZoneModeAction(settingsMenuBuilder, menu, action));
			list.addItem(topBottom);

			final CheckBox leftRight = new CheckBox();
			leftRight.setTitle(I18n.get("left_right"));
			leftRight.setChecked(displayMode == BookView.MODE_TAP_PAGE);
			leftRight.setAction(new ResetStatsAction(settingsMenuBuilder, menu, action));
			list.addItem(leftRight);

			final CaptionLabel otherSettings = new CaptionLabel();
			otherSettings.setText(I18n.get("otherSettings"));
			list.addItem(otherSettings);
		}


		final CheckBox animate = new CheckBox();
		animate.setTitle(I18n.get("animatePages"));
		// Only a stored 1 shows as checked; any other value shows unchecked. This checkbox is
		// added on every device, so without pointer events it is the list's only entry.
		animate.setChecked(AppState.instance.getConfig().animatePages == 1);
		animate.setAction(new ToggleFlagAction2(settingsMenuBuilder, animate));
		list.addItem(animate);

		return list;
	}

	/**
	 * Writes the same config object that the menus read, then logs its language setting.
	 */
	static void saveSettings(final SettingsMenuBuilder settingsMenuBuilder) {
		DataStore.saveOrUpdateObject(AppState.instance.getConfig());
		Log.info("Save settings, lang = " + AppState.instance.getConfig().language);
	}
}
