/*
 * Producer that delivers one result or error to a SingleObserver.
 */
package reactive;

public interface SingleSource {
    public void subscribe(SingleObserver observer);
}
