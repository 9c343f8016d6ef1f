package com.dallarel.data.passport;

/**
 * A city of the user's passport, as PassportResponse lists it. No screen reads its content yet.
 */
public class CityData {
}
