/*
 * Sends diagnostic lines, key-value pairs, network error reports and throwables to the object
 * reached through com.c.a.a_2.e().c. Most methods first check that e() is non-null and do nothing
 * otherwise. logRetrofitError chains the others in order: a response report, the request URL, then
 * the throwable.
 */
package ru.branedor.presentation.util;

import com.google.gson.JsonSyntaxException;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.ConversionException;

public class Logger {
    public static void log(String line) {
        if (com.c.a.a_2.e() != null) {
            com.c.a.a_2.e().c.b(line);
        }
    }

    public static void logEmpty() {
        if (com.c.a.a_2.e() != null) {
            com.c.a.a_2.e().c.b("");
        }
    }

    public static void logLastScreen(Object object) {
        if (object != null && com.c.a.a_2.e() != null) {
            com.c.a.a_2.e().c.a("last opened screen", object.getClass().getName());
        }
    }

    public static void logRetrofitError(RetrofitError retrofitError) {
        String errorMessage = null;
        try {
            // Pulls the JSON parse message out of a ConversionException that wraps a
            // JsonSyntaxException. Any other cause shape fails a cast or hits null, is caught
            // here, and leaves errorMessage null, which logResponse prints as <<unspecified>>.
            errorMessage = ((JsonSyntaxException) ((ConversionException) retrofitError.getCause()).getCause()).getMessage();
        } catch (Exception ignored) { }
        logResponse(retrofitError.getResponse(), errorMessage);
        // With no response the URL is logged as an empty string rather than skipped.
        logKeyValue("Request URL", retrofitError.getResponse() != null ? retrofitError.getResponse().getUrl() : "");
        logThrowable(retrofitError);
    }

    public static void logKeyValue(String key, String value) {
        if (com.c.a.a_2.e() != null) {
            com.c.a.a_2.e().c.a(key, value);
        }
    }

    /**
     * Builds one multi-line report: a status line of reason and numeric status, such as Not Found
     * 404, then the URL, one line per header as name and value, then the message between START
     * BODY and END BODY. Placeholder text stands in for any null part.
     */
    public static void logResponse(Response response, String errorMessage) {
        // A null response logs nothing at all, not even a placeholder report.
        if (response == null || com.c.a.a_2.e() == null) {
            return;
        }

        String statusLine = "Network response:\n";
        if (response.getReason() != null) {
            statusLine += response.getReason();
        } else {
            statusLine += "<<unknown reason>>";
        }

        statusLine += " " + response.getStatus();

        String report = statusLine + " ";
        if (response.getUrl() != null) {
            report += response.getUrl();
        } else {
            report += "<<unknown URL>>";
        }
        report += "\n";

        if (response.getHeaders() != null) {
            for (Header header : response.getHeaders()) {
                report += header.getName() != null ? header.getName() : "<<unknown header name>>";
                report += " " + (header.getValue() != null ? header.getValue() : "<<unknown header value>>");
                report += "\n";
            }
        }

        report += "START BODY: \n" + (errorMessage != null ? errorMessage : "<<unspecified>>") + "\n END BODY";

        com.c.a.a_2.e().c.a(report);
    }

    public static void logThrowable(Throwable throwable) {
        try {
            // No null check on e() here: any Throwable from this call, including one caused by a
            // null result, is caught and dropped.
            com.c.a.a_2.e().c.a(throwable);
        } catch (Throwable ignored) {}
    }

    public static void logNonNull(String string) {
        // Unlike log, a null string is skipped rather than passed on.
        if (com.c.a.a_2.e() != null && string != null) {
            com.c.a.a_2.e().c.a(string);
        }
    }

}
