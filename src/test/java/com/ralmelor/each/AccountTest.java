package com.ralmelor.each;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.Manager.ApiManagerVariable;

import org.junit.Test;

/** A: start and account. */
public class AccountTest extends AppTest {

    @Test
    public void registerWithEmailOpensHome() {
        HomePageActivity home = signIn("a2@example.com");
        assertTrue(ApiManagerVariable.userInfo.token.length() > 0);
    }
}
