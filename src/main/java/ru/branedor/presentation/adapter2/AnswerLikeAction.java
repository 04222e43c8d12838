/*
 * Relays a like-state value to AnswerHolder.notifyLikes together with the Action2 fixed at
 * creation. Only the two references are kept, and the owner decides what the action is told, so
 * this class adds no state or checks.
 */
package ru.branedor.presentation.adapter2;

import rx.functions.Action1;
import rx.functions.Action2;

final class AnswerLikeAction implements Action1 {
    private final AnswerHolder owner;
    private final Action2 action;

    private AnswerLikeAction(AnswerHolder owner, Action2 action) {
        this.owner = owner;
        this.action = action;
    }

    public static Action1 create(AnswerHolder owner, Action2 action) {
        return new AnswerLikeAction(owner, action);
    }

    @Override
    public void call(Object liked) {
        // The value must be a Boolean; any other type throws ClassCastException before owner is
        // reached.
        owner.notifyLikes(action, (Boolean) liked);
    }
}
