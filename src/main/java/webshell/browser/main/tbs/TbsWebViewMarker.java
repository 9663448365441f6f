package webshell.browser.main.tbs;

/** Marks a web view that is an engine container. */
public interface TbsWebViewMarker {
}
