/*
 * Menu action that saves the 90-degree orientation through BookView.saveRotation.
 */
package app.book.view;

import javax.microedition.lcdui.game.Sprite;

import ui.Action;

final class Rotate90Action implements Action {
    private MenuController controller;

    Rotate90Action(MenuController controller) {
        this.controller = controller;
    }

    public final void perform() {
        BookView.saveRotation(Sprite.TRANS_ROT90);
    }
}
