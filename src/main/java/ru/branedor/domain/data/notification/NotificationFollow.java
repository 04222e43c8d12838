package ru.branedor.domain.data.notification;

/**
 * Adds no fields or behavior to Notification; only its type distinguishes it.
 */
public class NotificationFollow extends Notification {

}
