/*
 * A single category, DEFAULT, for all trace lines.
 */
package GarlaNo;

/**
 * The category a trace log line is written under.
 */
enum LogCategory {
  DEFAULT
}
