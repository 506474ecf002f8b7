package com.obrilio.batak;

public class BatakLevelActivity extends BatakActivity {
}
