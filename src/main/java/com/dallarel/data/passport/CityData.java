package com.dallarel.data.passport;

/**
 * A city of the user's passport, as PassportResponse lists it.
 */
public class CityData {
}
