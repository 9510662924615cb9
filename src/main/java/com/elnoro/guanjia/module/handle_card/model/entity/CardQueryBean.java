/*
 * One progress query row: bank logo, title, keywords and query page URL.
 */
package com.elnoro.guanjia.module.handle_card.model.entity;

public class CardQueryBean {
    public String title;
    public String card_logo_url;
    public String keywords;
    public String query_url;

}
