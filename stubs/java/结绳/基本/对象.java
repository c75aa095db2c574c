// Stands in for the 结绳 runtime class 结绳.基本.对象 (the 结绳 runtime cannot be had).
// The root of every 结绳 class; the designer uses it only as the top of the component class chain.
package 结绳.基本;

public class 对象 {
}
