package com.raltemex;

/**
 * The "new" IR remote that MainActivity2 opens: the same screen as Remote2Activity.
 */
public class RemoteActivity extends Remote2Activity {
}
