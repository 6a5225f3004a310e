package kr.ds.handler;

/**
 * A version check row; InfoFragment only keeps a list of them.
 */
public class VersionCheckHandler {
}
