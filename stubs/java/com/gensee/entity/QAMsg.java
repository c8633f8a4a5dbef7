// Stand-in for the Gensee live-classroom SDK's a question-and-answer message; the stand-in services never produce one.
package com.gensee.entity;

public class QAMsg {
}
