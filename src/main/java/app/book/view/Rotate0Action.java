package app.book.view;

import ui.Action;

final class Rotate0Action implements Action {
    private MenuController controller;

    Rotate0Action(MenuController controller) {
        this.controller = controller;
    }

    public final void perform() {
        BookView.saveLibraryPosition(0);
    }
}
