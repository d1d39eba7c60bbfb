package com.norlavo.adressselectorlib;

/**
 * An entry that an AddressSelector list can show: a province, city or area.
 */
public interface CityInterface {
    /**
     * The name shown in the list and on the tab once chosen.
     */
    String getCityName();
}
