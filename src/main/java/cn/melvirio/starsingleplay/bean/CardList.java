/*
 * Serializable pair of a card id and a bank name.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;

public class CardList implements Serializable {

    public String Id;
    public String t_BankName;

}
