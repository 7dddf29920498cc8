/*
 * Menu action that saves the upright orientation through BookView.saveRotation.
 */
package app.book.view;

import javax.microedition.lcdui.game.Sprite;

import ui.Action;

final class Rotate0Action implements Action {
    private MenuController controller;

    Rotate0Action(MenuController controller) {
        this.controller = controller;
    }

    public final void perform() {
        BookView.saveRotation(Sprite.TRANS_NONE);
    }
}
