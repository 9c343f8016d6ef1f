package com.dallarel.data.passport;

/**
 * A user's passport page for one country, as PassportCountryModel fetches it. No screen reads
 * its content yet.
 */
public class CountryData {
}
