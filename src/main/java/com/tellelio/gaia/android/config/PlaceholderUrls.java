package com.tellelio.gaia.android.config;

import java.util.HashMap;

final class PlaceholderUrls extends HashMap
{
}
