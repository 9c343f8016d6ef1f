package com.dallarel.data.passport;

/**
 * A user's passport page for one country, as PassportCountryModel fetches it.
 */
public class CountryData {
}
