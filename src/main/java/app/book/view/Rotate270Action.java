/*
 * Menu action that saves the 270-degree orientation through BookView.saveRotation.
 */
package app.book.view;

import javax.microedition.lcdui.game.Sprite;

import ui.Action;

final class Rotate270Action implements Action {
    private MenuController controller;

    Rotate270Action(MenuController controller) {
        this.controller = controller;
    }

    public final void perform() {
        BookView.saveRotation(Sprite.TRANS_ROT270);
    }
}
