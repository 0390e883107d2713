/*
 * Keeps at most one calendar reminder per caller key. addEvent finds or creates a calendar,
 * removes any event tagged with the key, inserts the new event and then its alarm, and returns the
 * event id. hasEvent and deleteEvent later take that id as text. The key is stored in the event's
 * UID_2445 column, which lets a later addEvent find and replace the earlier event. Unreadable
 * dates and refused inserts end as -1 rather than an exception.
 */
package com.valnorix.cplusschool.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reminders in the phone's calendar (a borrowed book's due date): an event with an alarm at its
 * start, kept under a key of the caller (the book's number) so that a key has at most one event.
 * Events are named by the id the calendar gives them; -1 means the calendar refused.
 */
public class CalendarReminderUtils {
    /**
     * Name used for the app's own calendar, its owner and its account; with the local account type
     * the calendar is not tied to a synced account.
     */
    private static final String ACCOUNT_NAME = "cplusschool";
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;

    /**
     * Adds an event starting at startDate ("yyyy-MM-dd HH:mm", local time) and lasting
     * durationSeconds, with an alarm at its start; an earlier event of the same key is removed.
     * Returns the new event's id, or -1.
     */
    public static long addEvent(Context context, String key, String title, String startDate, int durationSeconds,
                                String location, String description) {
        long start;
        try {
            // Read in the phone's default time zone, with Locale.CHINA only fixing how the text is
            // parsed; text that does not begin in this form throws ParseException and gives -1.
            start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(startDate).getTime();
        } catch (ParseException e) {
            return -1;
        }
        // The calendar is settled before the old event is deleted, so when no calendar can be had,
        // the key's earlier event stays in place.
        long calendarId = calendarId(context);
        if (calendarId < 0) {
            return -1;
        }
        ContentResolver resolver = context.getContentResolver();
        // Removes every event whose UID_2445 is the key, in any calendar, so the key has at most
        // one event after the insert below.
        resolver.delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.UID_2445 + "=?", new String[]{key});

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.UID_2445, key);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.EVENT_LOCATION, location);
        event.put(CalendarContract.Events.DTSTART, start);
        // Multiplying by 1000L keeps the product in long: 3600 seconds ends the event 3,600,000 ms
        // after start, and an int product would overflow above 2,147,483 seconds.
        event.put(CalendarContract.Events.DTEND, start + durationSeconds * 1000L);
        // The calendar provider requires a time zone for timed events and refuses the insert
        // without one.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return -1;
        }
        long eventId = ContentUris.parseId(eventUri);

        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        // Zero minutes puts the alert exactly at the event's start.
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
            // Removes the event just inserted, so the key is not left with an event that has no
            // alarm.
            resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
            return -1;
        }
        return eventId;
    }

    /** Whether the calendar still holds the event of this id (the user may have deleted it). */
    public static boolean hasEvent(Context context, String eventId) {
        Cursor cursor = null;
        try {
            // The id is matched as text against _ID; rows marked DELETED=1 can stay in the
            // provider until they are synced away, so they count as gone here.
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events._ID + "=? AND " + CalendarContract.Events.DELETED + "=0",
                    new String[]{eventId}, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (RuntimeException e) {
            // A RuntimeException, such as a SecurityException when calendar permission is missing,
            // reads as "no event".
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Deletes the event of this id; the number of events deleted, or -1 when none was. */
    public static int deleteEvent(Context context, String eventId) {
        try {
            // A non-numeric id throws NumberFormatException and gives -1, as a refused permission
            // does; zero rows deleted also gives -1, so a missing event and an error look the
            // same.
            int rows = context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventId)), null, null);
            return rows > 0 ? rows : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The first calendar of the phone, or a local one made for the app when there is none; -1 if refused. */
    private static long calendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // No sort order is given, so the first row is whichever calendar the provider lists first.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Reached when the query returned null or no calendars; the new calendar is visible, owned
        // by the app's account and set to sync events.
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider accepts a new calendar only from a sync adapter, so the URI marks the
        // caller as one and names the account the row belongs to.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        Uri inserted = resolver.insert(uri, calendar);
        return inserted == null ? -1 : ContentUris.parseId(inserted);
    }
}
