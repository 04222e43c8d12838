/*
 * Response payload adding a single integer balance to the BaseResponse fields.
 */
package ru.branedor.network.api.pay.response;

import ru.branedor.network.api.base.response.BaseResponse;

public class BalanceResponse extends BaseResponse {

    private int balance;

    public int getBalance() {
        return balance;
    }

}
