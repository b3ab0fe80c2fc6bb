/*
 * Holds the fields parsed from the create-order reply; optional fields that are missing arrive as
 * empty strings.
 */
package com.talvavia.snake.module.pay.order;

public class PayOrderInfo {
    public String orderId;
    public String prepayId;
    public String otherOpenId;
    public String urlParams;
}
