package app.book.view;

import ui.Action;

final class Rotate90Action implements Action {
    private MenuController controller;

    Rotate90Action(MenuController controller) {
        this.controller = controller;
    }

    public final void perform() {
        BookView.saveLibraryPosition(5);
    }
}
