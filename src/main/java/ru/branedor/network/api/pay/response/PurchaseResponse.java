/*
 * Response payload adding the resulting balance and a username to the BaseResponse fields.
 */
package ru.branedor.network.api.pay.response;

import ru.branedor.network.api.base.response.BaseResponse;

public class PurchaseResponse extends BaseResponse {

    private int balance;
    private String username;

    public int getBalance() {
        return balance;
    }

    public String getUsername() {
        return username;
    }

}
