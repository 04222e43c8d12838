/*
 * Plain title and about text pair; MethodsBecomePopularResponse holds three of these.
 */
package ru.branedor.network.api.pay.response;

public class MethodResponse {

    private String title;
    private String about;

    public String getAbout() {
        return about;
    }

    public String getTitle() {
        return title;
    }

}
